#!/bin/bash
# Makes the content server's certificate with keytool, for every host name in stubs/server/hosts:
#   target/content/server.p12      key and certificate of the server (ContentServer reads it)
#   target/content/truststore.p12  the certificate alone, for -Djavax.net.ssl.trustStore
# Both have the password changeit; the truststore also opens without it. Nothing is made again
# while the truststore is newer than this script and the hosts file.
set -euo pipefail
cd "$(dirname "$0")/../.."
D=target/content; H=stubs/server/hosts
if [ "$D/truststore.p12" -nt "$0" ] && [ "$D/truststore.p12" -nt "$H" ] && [ -f "$D/server.p12" ]; then exit 0; fi
mkdir -p "$D"; rm -f "$D/server.p12" "$D/truststore.p12" "$D/server.crt"
SAN=$(sed 's/#.*//' "$H" | awk '{for (i = 2; i <= NF; i++) printf "dns:%s,", $i}')ip:127.0.0.1
keytool -genkeypair -keystore "$D/server.p12" -storetype PKCS12 -storepass changeit -alias content \
  -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=content server" -ext "SAN=$SAN" 2>/dev/null
keytool -exportcert -keystore "$D/server.p12" -storepass changeit -alias content -rfc -file "$D/server.crt" 2>/dev/null
keytool -importcert -noprompt -keystore "$D/truststore.p12" -storetype PKCS12 -storepass changeit \
  -J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE -J-Dkeystore.pkcs12.macAlgorithm=NONE \
  -alias content -file "$D/server.crt" 2>/dev/null
echo "make-cert: $D/server.p12, $D/truststore.p12"
