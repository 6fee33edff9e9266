#!/bin/bash
# Builds the sample database from content/db/psy.sql into target/content/psy.db and zips it as
# content/www/db/psy.zip (one entry, psy.db), the file that the content server serves at db/psy.zip,
# and a copy at <language code>/psy.zip for each language of LanguageList.
# Needs the sqlite3 CLI (Debian package sqlite3) and the JDK's jar.
set -euo pipefail
cd "$(dirname "$0")/../.."
mkdir -p target/content content/www/db
rm -f target/content/psy.db
sqlite3 target/content/psy.db < content/db/psy.sql
rm -f content/www/db/psy.zip
jar --create --no-manifest --file content/www/db/psy.zip -C target/content psy.db
# LanguageActivity downloads <language code>/psy.zip: the sample serves the same database for each
for code in $(sed -n 's/.*"[A-Za-z]*-\([a-z]*\)".*/\1/p' src/main/java/app/ads/LanguageList.java); do
    mkdir -p "content/www/$code"
    cp content/www/db/psy.zip "content/www/$code/psy.zip"
done
echo "make-db: content/www/db/psy.zip and one per language"
