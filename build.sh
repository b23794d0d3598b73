#!/usr/bin/env bash
# One command from a clean checkout: Debian's aapt and framework-res if missing, then Maven (extra args go to mvn).
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null 2>&1 || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res
fi
exec mvn -B verify "$@"
