#!/usr/bin/env bash
# Makes the sample installer source from the text below (README, "Formats"), as OUT/installer:
# VersionInfo.xml, archives/ (product archives and component archives) and bin/glnxa64 (the native
# stand-ins). The archives hold two runtime products of release R2024a, Runtime Core (35000) and
# Runtime Base (35010, needs 35000), and a leftover Runtime Base of release R2023b, which the
# installer does not offer. Needs bash, a JDK (jar) and gcc.
set -euo pipefail
out=${1:?usage: make-sample.sh OUTPUT_FOLDER}
here=$(cd "$(dirname "$0")" && pwd)
src=$out/installer
work=$out/work
rm -rf "$src" "$work"
mkdir -p "$src/archives" "$work"
bash "$here/../native/build.sh" "$src/bin/glnxa64"

versioninfo() {
    printf '<versioninfo>\n    <release>%s</release>\n    <status>RELEASE</status>\n    <updateLevel>0</updateLevel>\n</versioninfo>\n' "$1"
}
# pack NAME: archives/NAME.zip holds the files of work/NAME
pack() {
    (cd "$work/$1" && jar --create --no-manifest --file "$src/archives/$1.zip" .)
}
# file NAME PATH: work/NAME/PATH gets standard input
file() {
    mkdir -p "$(dirname "$work/$1/$2")"
    cat > "$work/$1/$2"
}
size() {
    stat -c %s "$src/archives/$1.zip"
}

versioninfo R2024a > "$src/VersionInfo.xml"
# What an application install copies beside the application (the uninstaller's files).
for folder in utils/uninstall/bin/glnxa64 java sys; do
    mkdir -p "$src/$folder"
    echo "Uninstaller files of the sample source." > "$src/$folder/readme.txt"
done

# Component archives: the files they install, relative to the runtime folder.
versioninfo R2024a | file runtime_core VersionInfo.xml
echo "Runtime core library, release R2024a." | file runtime_core bin/glnxa64/core.txt
echo "Runtime launcher settings." | file runtime_core runtime/glnxa64/launcher.txt
pack runtime_core
echo "Runtime base functions, release R2024a." | file runtime_base toolbox/base/base.txt
echo "Runtime base data." | file runtime_base toolbox/base/data.txt
pack runtime_base
echo "Runtime base functions, release R2023b." | file runtime_base_r2023b toolbox/base/base.txt
pack runtime_base_r2023b

# Product archives: each holds a product description under productdata/.
file product_35000 productdata/35000.xml <<XML
<product number="35000" name="Runtime Core" version="1.0" releaseFamily="R2024a" arch="glnxa64" usage="mcr" controlling="true">
    <component name="runtime_core" version="1.0" size="$(size runtime_core)"/>
</product>
XML
pack product_35000
file product_35010 productdata/35010.xml <<XML
<product number="35010" name="Runtime Base" version="1.0" releaseFamily="R2024a" arch="glnxa64" usage="mcr">
    <component name="runtime_base" version="1.0" size="$(size runtime_base)"/>
    <dependency number="35000"/>
</product>
XML
pack product_35010
file product_35010_r2023b productdata/35010.xml <<XML
<product number="35010" name="Runtime Base" version="0.9" releaseFamily="R2023b" arch="glnxa64" usage="mcr">
    <component name="runtime_base_r2023b" version="0.9" size="$(size runtime_base_r2023b)"/>
    <dependency number="35000"/>
</product>
XML
pack product_35010_r2023b
rm -rf "$work"
bash "$here/make-bundle.sh" "$out"
bash "$here/make-catalogue.sh" "$out"
