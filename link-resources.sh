#!/bin/sh
# Run by Maven in generate-sources. Maven puts no AAR on a class path, so each AndroidX AAR is
# unpacked: its classes into target/classes, its res/ linked with the app's by aapt into
# target/resources.ap_, with AndroidX's own R classes under target/generated-sources/r.
set -e
cd "$(dirname "$0")"
t=target
rm -rf $t/aar-x $t/public $t/generated-sources/r
mkdir -p $t/aar-x $t/classes $t/public/values $t/generated-sources/r
res="" pkgs=""
for aar in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d $t/classes
  if [ -d "$d/res" ]; then
    # aapt 1 rejects the <id> tag.
    find "$d/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
# Every id keeps the value that the app's R.java gives it.
awk '/ class [a-z]+ /{type=$5} / static int /{name=$4; if (type == "style") gsub("_", ".", name);
  printf "<public type=\"%s\" name=\"%s\" id=\"0x%x\"/>\n", type, name, $6 + 0;
  if (type == "id") printf "<item type=\"id\" name=\"%s\"/>\n", name}
  BEGIN{print "<resources>"} END{print "</resources>"}' src/main/java/cn/daltavo/okmobile/R.java > $t/public/values/public.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S $t/public -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "${pkgs#:}" -F $t/resources.ap_
rm -f $t/generated-sources/r/cn/daltavo/okmobile/R.java
