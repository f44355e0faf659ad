#!/bin/bash
# Copies src/main/java into <builddir>/src-main, leaving out what src/build/excluded.txt lists:
# one path a line, relative to src/main/java, a file or a folder prefix; '#' starts a comment.
# usage: sources.sh <basedir> <builddir>
set -euo pipefail
BASE="$1"; OUT="$2/src-main"
rm -rf "$OUT"; mkdir -p "$OUT"
cd "$BASE/src/main/java"
find . -type f | sed 's|^\./||' | sort | awk '
  NR == FNR { sub(/#.*/, ""); gsub(/[ \t]+$/, ""); if ($0 != "") ex[++n] = $0; next }
  { for (i = 1; i <= n; i++) if (index($0, ex[i]) == 1) next; print }
' "$BASE/src/build/excluded.txt" - | while read -r f; do
  mkdir -p "$OUT/$(dirname "$f")"; cp "$f" "$OUT/$f"
done
echo "[sources.sh] $(find "$OUT" -type f | wc -l) source files in the build"
