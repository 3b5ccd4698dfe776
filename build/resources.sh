#!/usr/bin/env bash
# Unpacks the AARs copied by maven-dependency-plugin and compiles the resources with Debian's aapt:
# classes into target/classes (test-scope AARs into target/test-classes), R classes into
# target/generated-sources/r, and the resource package that Robolectric loads into target/app.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aars/unpacked" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes" "$t/aars/unpacked" "$t/generated-sources/r"
res_args=() packages=()
for aar in "$t"/aars/test/*.aar; do
  name=$(basename "$aar" .aar)
  out="$t/classes"
  [ -f "$t/aars/main/$name.aar" ] || out="$t/test-classes"
  dir="$t/aars/unpacked/$name"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  if [ "$out" = "$t/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/<declare-styleable/,/<\/declare-styleable>/ { /<attr[^>]*name="android:/ s#\s+format="[^"]*"##g }' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$t/app.ap_"
