#!/usr/bin/env bash
# Copies src/main/java into target/java-src, less the first-commit files that README.md lists under
# "Left out of the build": kotlin-maven-plugin has no excludes of its own.
set -euo pipefail
cd "$(dirname "$0")/.."
rm -rf target/java-src
mkdir -p target
cp -r src/main/java target/java-src
sed -n '/^## Left out of the build/,/^## [^L]/p' README.md | sed -n 's/^- `\([^`]*\)`.*/\1/p' |
  while read -r f; do rm -rf "target/java-src/$f"; done
