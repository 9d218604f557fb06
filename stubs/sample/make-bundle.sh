#!/usr/bin/env bash
# Makes the sample application bundle from the text below (README, "Application bundle"), called by
# make-sample.sh with its output folder OUT:
#   OUT/app.zip            ApplicationInstallerManifest.xml (every element), the executable
#                          application/sampleapp, a readme, and blank icon, logo and splash images
#   OUT/app-nomanifest.zip the same files without the manifest (an invalid bundle)
#   OUT/runtime-same/      a runtime folder holding Runtime Core and Runtime Base at update level 0,
#                          the level of the sample source (J4)
#   OUT/runtime-newer/     a runtime folder holding Runtime Core alone at update level 1, which the
#                          sample source can't serve (J5)
set -euo pipefail
out=${1:?usage: make-bundle.sh OUTPUT_FOLDER}
work=$out/bundle
rm -rf "$work" "$out/app.zip" "$out/app-nomanifest.zip" "$out/runtime-same" "$out/runtime-newer"
mkdir -p "$work/application"

# A blank 1x1 GIF image.
blank='R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7'
for image in icon logo splash; do
    echo "$blank" | base64 -d > "$work/$image.gif"
done
printf '#!/bin/sh\necho "Sample application"\n' > "$work/application/sampleapp"
chmod +x "$work/application/sampleapp"
echo "The sample application." > "$work/application/readme.txt"
(cd "$work" && jar --create --no-manifest --file "$out/app-nomanifest.zip" .)

cat > "$work/ApplicationInstallerManifest.xml" <<'XML'
<?xml version="1.0" encoding="UTF-8"?>
<ApplicationInstallerManifest>
    <ApplicationName>Sample App</ApplicationName>
    <DefaultInstallationDirectory>/usr/local/SampleApp</DefaultInstallationDirectory>
    <ExecutableName>application/sampleapp</ExecutableName>
    <GUID>5a3d2c1e-0b7f-4e6a-9c8d-1f2e3d4c5b6a</GUID>
    <Icon>icon.gif</Icon>
    <SplashScreen>splash.gif</SplashScreen>
    <Logo>logo.gif</Logo>
    <Version>1.0</Version>
    <InstallationNotes>Start the sample application with application/sampleapp.</InstallationNotes>
    <AuthorOrganization>Sample Organization</AuthorOrganization>
    <Summary>A sample application.</Summary>
    <WelcomePanelText>This installs the sample application and the runtime it needs.</WelcomePanelText>
    <AddRemoveProgramIcon>icon.gif</AddRemoveProgramIcon>
    <FilesUsedByInstallAgent>
        <File>logo.gif</File>
        <File>splash.gif</File>
    </FilesUsedByInstallAgent>
    <RequiredMCRProducts>
        <ProductNumber>35000</ProductNumber>
        <ProductNumber>35010</ProductNumber>
    </RequiredMCRProducts>
</ApplicationInstallerManifest>
XML
(cd "$work" && jar --create --no-manifest --file "$out/app.zip" .)
rm -rf "$work"

# runtime FOLDER LEVEL NUMBER...: FOLDER/R2024a holds the runtime at update level LEVEL with the
# named products installed (their records under uninstall/products) and a file of its own.
runtime() {
    local folder=$out/$1/R2024a level=$2 number
    shift 2
    mkdir -p "$folder/uninstall/products" "$folder/bin/glnxa64"
    printf '<versioninfo>\n    <release>R2024a</release>\n    <status>RELEASE</status>\n    <updateLevel>%s</updateLevel>\n</versioninfo>\n' \
        "$level" > "$folder/VersionInfo.xml"
    echo "Runtime core library, update $level." > "$folder/bin/glnxa64/core.txt"
    for number in "$@"; do
        echo "<product number=\"$number\" name=\"Runtime $number\" version=\"1.0\" releaseFamily=\"R2024a\" arch=\"glnxa64\" usage=\"mcr\"/>" \
            > "$folder/uninstall/products/$number.xml"
    done
}
runtime runtime-same 0 35000 35010
runtime runtime-newer 1 35000
