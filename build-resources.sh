#!/usr/bin/env bash
# Puts the classes of the support library's AARs on the class paths and links the app's resources
# with theirs through Debian's aapt, which writes the R classes and the .ap_ that Robolectric reads.
# Called by Maven (pom.xml) with the build folder.
set -euo pipefail
target=$1

unpack() { # $1 = main or test, $2 = the classes folder they go to
  find "$target/aars/$1" -name '*.aar' | sort | while read -r aar; do
    dir="$target/aar/$1/${aar#"$target/aars/$1/"}"
    dir="${dir%.aar}"
    rm -rf "$dir" && mkdir -p "$dir" "$2"
    (cd "$dir" && jar xf "$aar")
    for lib in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$lib" ]; then (cd "$2" && jar xf "$lib"); fi
    done
  done
}
unpack main "$target/classes"
unpack test "$target/test-classes"

res=(-S src/main/res)
packages=()
while read -r dir; do
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done < <(find "$target/aar/main" -name AndroidManifest.xml -printf '%h\n' | sort)

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)"
