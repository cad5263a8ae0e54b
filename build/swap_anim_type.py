#!/usr/bin/env python3
"""Moves anim to type 0x01 in an aapt-built apk, where R.java has it.

aapt v1 insists on attr as type 0x01, so res/values/public.xml pins anim at the spare type 0x02.
This swaps the two: their names in the package's type-name pool ("attr" and "anim", the same
length) and the id byte of their typeSpec and type chunks. No attr of our own and no @anim
reference in res means nothing else points at either type.
"""
import struct
import sys
import zipfile

apk = sys.argv[1]
with zipfile.ZipFile(apk) as z:
    items = [(info, z.read(info.filename)) for info in z.infolist()]

for info, data in items:
    if info.filename != "resources.arsc":
        continue
    arsc = bytearray(data)
    pos = struct.unpack_from("<H", arsc, 2)[0]
    while pos < len(arsc):
        chunk_type, header_size, size = struct.unpack_from("<HHI", arsc, pos)
        if chunk_type == 0x200:  # package
            pool = pos + struct.unpack_from("<I", arsc, pos + 268)[0]
            count, strings_start = struct.unpack_from("<I", arsc, pool + 8)[0], struct.unpack_from("<I", arsc, pool + 20)[0]
            header = struct.unpack_from("<H", arsc, pool + 2)[0]
            names = [pool + strings_start + struct.unpack_from("<I", arsc, pool + header + 4 * i)[0] + 2 for i in range(2)]
            assert [bytes(arsc[n:n + 4]) for n in names] == [b"attr", b"anim"]
            arsc[names[0]:names[0] + 4], arsc[names[1]:names[1] + 4] = b"anim", b"attr"
            inner = pos + header_size
            while inner < pos + size:
                inner_type, _, inner_size = struct.unpack_from("<HHI", arsc, inner)
                if inner_type in (0x201, 0x202) and arsc[inner + 8] in (1, 2):
                    arsc[inner + 8] = 3 - arsc[inner + 8]
                inner += inner_size
        pos += size
    items[items.index((info, data))] = (info, bytes(arsc))

with zipfile.ZipFile(apk, "w") as z:
    for info, data in items:
        z.writestr(info, data)
