#!/usr/bin/env bash
# Makes the key and certificate of the replacement server (stubs/server) for every name in stubs/server/hosts, and a
# trust store holding only that certificate, for the JVM's -Djavax.net.ssl.trustStore. Local test pair, password changeit.
# usage: make-cert.sh OUTDIR  ->  OUTDIR/server.p12 (key), OUTDIR/trust.p12 (certificate); kept while newer than hosts
set -euo pipefail
out=$1
hosts="$(cd "$(dirname "$0")" && pwd)/hosts"
keytool="${JAVA_HOME:+$JAVA_HOME/bin/}keytool"
if [ -s "$out/trust.p12" ] && [ "$out/trust.p12" -nt "$hosts" ]; then exit 0; fi
mkdir -p "$out"
rm -f "$out/server.p12" "$out/server.cer" "$out/trust.p12"
san=$(grep -v '^[[:space:]]*#' "$hosts" | awk '{for (i = 2; i <= NF; i++) printf "dns:%s,", $i}')ip:127.0.0.1
"$keytool" -genkeypair -noprompt -alias stub-server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub-server" \
  -ext "SAN=$san" -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit </dev/null
"$keytool" -exportcert -rfc -alias stub-server -keystore "$out/server.p12" -storepass changeit -file "$out/server.cer"
"$keytool" -importcert -noprompt -alias stub-server -file "$out/server.cer" -keystore "$out/trust.p12" \
  -storetype PKCS12 -storepass changeit </dev/null
