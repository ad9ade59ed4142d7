#!/bin/sh
# Stand-in build, written for this project: compiles the stand-in server (src/standin, with the
# kernel sources src/kernel/*.st as resources) into lib/standin.jar and the native shim
# (src/gbjlnk.c) into lib/libgbjlnk320-<version>-64.so. Run by the Maven build.
set -e
cd "$(dirname "$0")"
JAVAC=$(command -v javac)
JDK=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$JAVAC")")")}
VER=$(sed -n 2p version.txt | cut -d' ' -f1)
TMP=$(mktemp -d)
trap 'rm -rf "$TMP"' EXIT
mkdir -p lib "$TMP/kernel"
"$JDK/bin/javac" --release 17 -nowarn -d "$TMP" src/standin/*.java
cp src/kernel/*.st "$TMP/kernel/"
"$JDK/bin/jar" cf lib/standin.jar -C "$TMP" .
gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" -o "lib/libgbjlnk320-$VER-64.so" src/gbjlnk.c -ldl
