#!/bin/sh
# Builds the reactor and starts the Eclipse IDE (Java perspective) with the de.midelor.log4e plug-in.
#   ./ide.sh [extra eclipse args]
# env: MVN (default mvn, 3.9.x), WS (workspace, default ./target/ide-ws), SKIP_BUILD=1, DISPLAY (if unset, Xvfb :99 is started)
set -eu
cd "$(dirname "$0")"
MVN=${MVN:-mvn}
[ "${SKIP_BUILD:-}" = 1 ] || $MVN -B -q -DskipTests verify   # whole reactor: the product needs the plug-in module
ARCH=$(uname -m)
P=de.midelor.log4e.ide/target/products/de.midelor.log4e.ide/linux/gtk/$ARCH
if [ -z "${DISPLAY:-}" ]; then
  Xvfb :99 -screen 0 1600x1000x24 -nolisten tcp >/dev/null 2>&1 &
  echo "Xvfb pid $!"; export DISPLAY=:99; sleep 1
fi
exec java -Xmx1g -jar "$P"/plugins/org.eclipse.equinox.launcher_*.jar \
  -data "${WS:-$PWD/target/ide-ws}" -consoleLog -perspective org.eclipse.jdt.ui.JavaPerspective "$@"
