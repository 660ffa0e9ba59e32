#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, from the project folder (see pom.xml):
#   tools/android-prepare.sh TARGET_DIR CUSTOM_PACKAGE [EXTRA_PACKAGE...]
# 1. Unpacks the AARs that maven-dependency-plugin copied: classes.jar and libs/*.jar of
#    TARGET_DIR/aar into TARGET_DIR/classes, of the test-only ones (TARGET_DIR/aar-test) into
#    TARGET_DIR/test-classes.
# 2. Links src/main/res with the AARs' res using Debian's aapt 1: R classes into
#    TARGET_DIR/generated-sources/r, resources into TARGET_DIR/resources.ap_ (read by Robolectric).
set -euo pipefail
shopt -s nullglob
target=$1 custom_package=$2
shift 2
extra_packages=("$@")
framework=/usr/share/android-framework-res/framework-res.apk

for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "$tool not found: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }

work=$target/aar-unpacked
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # AAR, folder for its classes
  local dir=$work/$(basename "$1" .aar) jar
  unzip -q -o "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  return 0
}

res_args=()
for aar in "$target"/aar/*.aar; do
  unpack "$aar" "$target/classes"
  dir=$work/$(basename "$aar" .aar)
  if [ -d "$dir/res" ]; then
    # Three things aapt 1 rejects in newer AARs.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
  fi
  # An R (aapt 1 writes every resource into each) for each AAR package that has resources,
  # except those whose R.java is kept in the sources.
  if [ -s "$dir/R.txt" ]; then
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ ! -f "src/main/java/${package//.//}/R.java" ] && [ ! -f "stubs/${package//.//}/R.java" ]; then
      extra_packages+=("$package")
    fi
  fi
done

for aar in "$target"/aar-test/*.aar; do
  [ -f "$target/aar/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${extra_packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$framework" "${assets[@]}" \
  -S src/main/res "${res_args[@]}" \
  --extra-packages "$extra" --custom-package "$custom_package" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
