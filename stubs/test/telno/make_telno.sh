#!/bin/sh
# Builds src/main/res/raw/telno.7z, the app's bundled number-location DB (TelNo.db in a 7z archive):
# a few sample number prefixes of the stand-in's own making, in the layout TelNoDB reads
# (table TelNo: id, telNo = first 7 digits, telCity, telType 1 mobile / 2 telecom / 3 unicom).
set -e
cd "$(dirname "$0")"
T=$(mktemp -d)
sqlite3 "$T/TelNo.db" <<'SQL'
CREATE TABLE TelNo (id INTEGER PRIMARY KEY AUTOINCREMENT, telNo TEXT, telCity TEXT, telType INTEGER);
INSERT INTO TelNo (telNo, telCity, telType) VALUES ('1380000', '北京', 1);
INSERT INTO TelNo (telNo, telCity, telType) VALUES ('1390551', '合肥', 1);
INSERT INTO TelNo (telNo, telCity, telType) VALUES ('1890551', '合肥', 2);
INSERT INTO TelNo (telNo, telCity, telType) VALUES ('1861234', '上海', 3);
INSERT INTO TelNo (telNo, telCity, telType) VALUES ('1330210', '上海', 2);
SQL
mkdir -p ../../../src/main/res/raw
rm -f ../../../src/main/res/raw/telno.7z
(cd "$T" && 7za a -t7z -bd -bso0 telno.7z TelNo.db)
cp "$T/telno.7z" ../../../src/main/res/raw/telno.7z
rm -rf "$T"
