#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes in target/classes and
# compiles their resources with the app's own (Debian's aapt) into target/resources.ap_.
# aapt writes the R classes of the AndroidX packages only; the app's R is src/main/java/.../R.java.
set -euo pipefail
t=target
rm -rf "$t/aar" "$t/generated-sources/aapt"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/aapt"
res=()
packages=()
for f in "$t"/aars/*.aar; do
  d="$t/aar/$(basename "$f" .aar)"
  unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/classes"
  [ -d "$d/res" ] || continue
  v="$d/res/values/values.xml"
  # aapt1 takes no <id name=".."/> and no format on an android: attribute
  [ -f "$v" ] && sed -i -E 's#<id name="([^"]+)"/>#<item type="id" name="\1"/>#g; s#(<attr name="android:[^"]+") format="[^"]+"#\1#g; s#<attr format="[^"]+" (name="android:)#<attr \1#g' "$v"
  res+=(-S "$d/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay --non-constant-id \
  -J "$t/generated-sources/aapt" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_" \
  --custom-package androidx.appcompat --extra-packages "$(IFS=:; echo "${packages[*]}")"
