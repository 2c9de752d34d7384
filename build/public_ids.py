#!/usr/bin/env python3
"""Writes a public.xml that pins every resource R2 numbers, and that the app defines, to R2's id.

Usage: public_ids.py R2.java R.txt  (R.txt: aapt's --output-text-symbols of an unpinned pass)
"""
import re
import sys

TYPES = {"Anim": "anim", "Attr": "attr", "Color": "color", "Dimen": "dimen", "Drawable": "drawable",
         "Id": "id", "Layout": "layout", "Raw": "raw", "String": "string", "Style": "style"}

r2, symbols = open(sys.argv[1]).read(), open(sys.argv[2]).read()
defined = set(re.findall(r"^int (\w+) (\w+) ", symbols, re.M))
print('<?xml version="1.0" encoding="utf-8"?>\n<resources>')
for cls, body in re.findall(r"public static final class (\w+) \{(.*?)\n    \}", r2, re.S):
    kind = TYPES.get(cls)
    if not kind:
        continue
    for name, value in re.findall(r"public static final int (\w+) = (\d+);", body):
        if (kind, name) in defined:
            if kind == "id":  # ids that only library layouts declare inline must be defined here
                print('    <item type="id" name="%s" />' % name)
            print('    <public type="%s" name="%s" id="0x%08x" />' % (kind, name, int(value)))
print("</resources>")
