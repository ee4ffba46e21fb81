#!/usr/bin/env bash
# Debian packages the build needs: aapt1, the framework resources it links against, unzip.
set -euo pipefail
export DEBIAN_FRONTEND=noninteractive
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ] || ! command -v unzip >/dev/null; then
  apt-get update -q
  apt-get install -y -q --no-install-recommends aapt android-framework-res unzip
fi
