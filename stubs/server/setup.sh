#!/bin/bash
# Setup for the stand-in servers (StubServers.java): a self-signed PKCS12 key store for the app's
# server names, its certificate as PEM (for curl), and a hosts file mapping the names to this
# machine, all made once in <dir>; 'start' also starts the servers in the background and waits
# until they accept connections (pid in <dir>/server.pid, log in <dir>/server.log); 'stop' ends them.
# Usage: setup.sh <dir> [start [port] | stop]
set -e
dir=${1:?usage: setup.sh <dir> [start [port] | stop]}
port=${3:-443}
pass=stubpass
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$dir"
if [ ! -f "$dir/stub.p12" ]; then
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
    -keystore "$dir/stub.p12" -storepass $pass -dname "CN=stand-in servers" \
    -ext SAN=dns:www.tikwm.com,dns:api.config-service.example,dns:convert.app.example,dns:api.app-backend.example,dns:localhost
  keytool -exportcert -rfc -alias stub -keystore "$dir/stub.p12" -storepass $pass -file "$dir/stub.pem"
fi
if [ ! -f "$dir/hosts" ]; then
  for name in localhost www.tikwm.com api.config-service.example convert.app.example api.app-backend.example; do
    echo "127.0.0.1 $name"
  done > "$dir/hosts"
fi

running() { [ -f "$dir/server.pid" ] && kill -0 "$(cat "$dir/server.pid")" 2>/dev/null; }
case $2 in
start)
  running && exit 0
  java "$here/StubServers.java" "$dir/stub.p12" $pass "$port" < /dev/null > "$dir/server.log" 2>&1 &
  echo $! > "$dir/server.pid"
  for _ in $(seq 120); do
    grep -q '^stand-in servers on' "$dir/server.log" && (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && exit 0
    running || break
    sleep 0.5
  done
  running && kill "$(cat "$dir/server.pid")"
  rm -f "$dir/server.pid"
  cat "$dir/server.log" >&2
  echo "stand-in servers did not start" >&2
  exit 1 ;;
stop)
  if running; then
    pid=$(cat "$dir/server.pid")
    kill "$pid"
    while kill -0 "$pid" 2>/dev/null; do sleep 0.2; done
  fi
  rm -f "$dir/server.pid" ;;
esac
