#!/usr/bin/env bash
# One command from a clean checkout: Debian's aapt and framework-res if missing, then Maven (extra args go to mvn).
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null 2>&1 || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res
fi
# flexible-adapter 5.1.0, the only build served, holds Java 21 class files: build and test on the machine's Temurin JDK (21 or newer) where it has one.
for j in /usr/lib/jvm/temurin-2[1-9]-jdk-*; do [ -x "$j/bin/javac" ] && export JAVA_HOME="$j" PATH="$j/bin:$PATH"; done
exec mvn -B verify "$@"
