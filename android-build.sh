#!/bin/bash
# Android build step for Maven (exec-maven-plugin, phase generate-sources). Input:
# target/android/aars.txt, written by maven-dependency-plugin:list (every resolved AAR with
# scope and file, in POM order = resource priority). Steps:
#  1. unpack each AAR; copy classes.jar (+ libs/*.jar) contents into target/classes
#     (test-scope AARs, e.g. androidx.test:monitor, into target/test-classes)
#  2. rewrite aapt2-only resource syntax so that Debian's aapt (v1) accepts it
#  3. aapt: one merged resource table -> target/android/resources.ap_, and R.java for the
#     app package and every library package -> target/generated-sources/aapt
# usage: android-build.sh FRAMEWORK_APK_OR_JAR
set -euo pipefail
cd "$(dirname "$0")"
# the content server's certificate and the sample database (stand-ins, see README)
bash stubs/server/make-cert.sh
bash content/db/make-db.sh
FW=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target; A=$T/android; GEN=$T/generated-sources/aapt
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
rm -rf "$A/aar" "$A/assets" "$GEN"; mkdir -p "$A/aar" "$A/assets" "$GEN" "$T/classes" "$T/test-classes"
[ -d src/main/assets ] && cp -r src/main/assets/. "$A/assets/"

RES=(-S src/main/res); PKGS=()
# lines look like "   androidx.core:core:aar:1.6.0:compile:~/.m2/.../core-1.6.0.aar"
while IFS=: read -r g a t v scope file; do
  file=${file%% *}
  d=$A/aar/$g.$a; mkdir -p "$d"; unzip -qo "$file" -d "$d"
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/MANIFEST.MF'
  done
  [ "$scope" = test ] && continue
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$A/assets/"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done < <(sed -n 's/^ *\([^ ]*:aar:.*\)$/\1/p' "$A/aars.txt")

# aapt 1 lacks some aapt2 syntax that AndroidX/Material resources use:
#   <id name="x"/>                          -> <item type="id" name="x"/>
#   <attr format=".." name="android:x"/>    -> <attr name="android:x"/>  (in styleables)
#   <dimen name="x">30%</dimen>             -> <item type="dimen" format="fraction" ...>
#   <macro name="x">v</macro> / @macro/x    -> v inlined
#   "@id/x" forward references in layouts   -> "@+id/x"
perl -MFile::Find -e '
  my (@f, %t, %m);
  find(sub { push @f, $File::Find::name if /\.xml$/ && $File::Find::dir =~ m{/res/} }, @ARGV);
  for (@f) { open my $h, "<", $_ or die; local $/; $t{$_} = <$h>; }
  for my $f (grep { m{/res/values[^/]*/} } @f) {
    $m{$1} = $2 while $t{$f} =~ /<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/gs; }
  for my $f (@f) {
    local $_ = $t{$f};
    if ($f =~ m{/res/values[^/]*/}) {
      s{<id\s+name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
      s{<attr\s+format="[^"]*"\s+name="(android:[^"]*)"}{<attr name="$1"}g;
      s{<attr\s+name="(android:[^"]*)"\s+format="[^"]*"}{<attr name="$1"}g;
      s{<dimen\s+name="([^"]+)"\s*>\s*([-0-9.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
      s{<macro\s+name="[^"]+"\s*>.*?</macro>[ \t]*\n?}{}gs;
    } else {
      s{"\@id/}{"\@+id/}g;
    }
    for my $i (1..5) { last unless s{\@macro/([\w.]+)}{exists $m{$1} ? $m{$1} : "\@macro/$1"}ge; }
    if ($_ ne $t{$f}) { open my $h, ">", $f or die; print $h $_; }
  }' "$A/aar"

# core-splashscreen's values-v31 sets API 31 window attributes that the API 29 framework-res lacks;
# without them the splash screen theme falls back to its values/ attributes
rm -rf "$A/aar/androidx.core.core-splashscreen/res/values-v31"

EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep -vx "$APP_PKG" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${RES[@]}" -A "$A/assets" -I "$FW" \
  -J "$GEN" --extra-packages "$EXTRA" -F "$A/resources.ap_"
echo "android-build: ${#PKGS[@]} AARs unpacked, $(find "$GEN" -name R.java | wc -l) R.java files, $A/resources.ap_"
