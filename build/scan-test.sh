#!/usr/bin/env bash
# Runs the scan test (ScanInNamespace) inside a network namespace of its own, so the scan of
# the /24 never reaches the machine's real networks: lo up and a veth pair with 10.77.0.1 and
# 10.77.0.2. Maven runs offline there, after `mvn test` has fetched what it needs.
set -euo pipefail
cd "$(dirname "$0")/.."
inside='ip link set lo up
ip link add scan0 type veth peer name scan1
ip addr add 10.77.0.1/24 dev scan0
ip addr add 10.77.0.2/24 dev scan1
ip link set scan0 up
ip link set scan1 up
mvn -o -B -q test -Dtest=ScanInNamespace'
if [ "$(id -u)" = 0 ]; then unshare -n bash -c "$inside"; else unshare -rn bash -c "$inside"; fi
