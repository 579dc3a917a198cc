#!/bin/bash
# Stand-in build: compiles the native download engine stand-in (C + JNI) into the three
# libraries that DownloadEngine loads: libxldpcommon.so and libxldpengine.so are empty,
# libxldpbrothers.so holds the engine, which reads the account list accounts.txt beside this
# script. Usage: build.sh <out dir> <java home>
set -e
out="$1"; jhome="$2"
[ -d "$jhome/include" ] || jhome=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$out"
echo "" > "$out/empty.c"
gcc -shared -fPIC "$out/empty.c" -o "$out/libxldpcommon.so"
gcc -shared -fPIC "$out/empty.c" -o "$out/libxldpengine.so"
gcc -shared -fPIC -O2 -I"$jhome/include" -I"$jhome/include/linux" -DACCOUNTS_FILE="\"$here/accounts.txt\"" \
	"$here"/*.c -o "$out/libxldpbrothers.so" -lpthread
