#!/usr/bin/env bash
# Builds the native stand-ins (libinstutil.so, libmwinstall.so) into the folder given as the first
# argument, e.g. <installer source>/bin/glnxa64. Needs gcc and a JDK (JAVA_HOME, else the one
# javac belongs to).
set -euo pipefail
out=${1:?usage: build.sh OUTPUT_FOLDER}
here=$(cd "$(dirname "$0")" && pwd)
java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$out"
for lib in instutil mwinstall; do
    gcc -shared -fPIC -O2 -Wall -I"$java_home/include" -I"$java_home/include/linux" \
        -o "$out/lib$lib.so" "$here/$lib.c"
done
