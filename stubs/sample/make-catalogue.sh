#!/usr/bin/env bash
# Makes, from the sample installer source OUT/installer (make-sample.sh), the download service
# stand-in's sample catalogue OUT/catalogue (README, "Download service") and an installer source
# without runtime archives, OUT/installer-noruntime. The catalogue offers the runtime products of
# the source's release, status and update level (its VersionInfo.xml): their product archives as
# release data, and the component archives they name. The new source is the sample source without
# its archives folder. Needs bash and a JDK (jar).
set -euo pipefail
out=$(cd "${1:?usage: make-catalogue.sh OUTPUT_FOLDER}" && pwd)
src=$out/installer
cat=$out/catalogue
noruntime=$out/installer-noruntime
work=$out/catalogue-work
rm -rf "$cat" "$noruntime" "$work"

tag() {
    sed -n "s:.*<$1>\(.*\)</$1>.*:\1:p" "$src/VersionInfo.xml"
}
release=$(tag release)
# The service is asked for a status in the form "Release" (from RELEASE).
status=$(tag status)
status=${status:0:1}$(echo "${status:1}" | tr '[:upper:]' '[:lower:]')
level=$cat/$release/$status/$(tag updateLevel)

for archive in "$src"/archives/*.zip; do
    mkdir -p "$work"
    (cd "$work" && jar --extract --file "$archive")
    for description in "$work"/productdata/*.xml; do
        [ -f "$description" ] && grep -q "releaseFamily=\"$release\"" "$description" || continue
        arch=$(sed -n 's:.*arch="\([^"]*\)".*:\1:p' "$description" | head -1)
        mkdir -p "$level/releasedata/$arch"
        cp "$archive" "$level/releasedata/$arch/"
        sed -n 's:.*<component name="\([^"]*\)" version="\([^"]*\)".*:\1 \2:p' "$description" |
        while read -r name version; do
            mkdir -p "$level/components/$name"
            cp "$src/archives/$name.zip" "$level/components/$name/$version.zip"
        done
    done
    rm -rf "$work"
done

cp -r "$src" "$noruntime"
rm -rf "$noruntime/archives"
