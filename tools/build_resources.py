#!/usr/bin/env python3
"""Packages src/main/res, the manifest and the assets with aapt into target/resources.ap_.

The R.java files of the sources are the truth for every resource id: before aapt runs, a copy of
res/ gets a values/public.xml that pins each resource present in res/ to the id that R.java gives
it (aapt would otherwise hand out the first free ids). It also writes the
com/android/tools/test_config.properties that Robolectric reads to find the packaged resources.

usage: build_resources.py <basedir> <framework-res.apk>
"""
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET

APP_PACKAGE = "com.sylelor.android.royalshowhand"
# R classes of the app itself (they agree on every value), then the library R classes whose ids
# only count where the slot is free in the app's table (com.norvato.epaywebcomp.R).
APP_R = ["com/sylelor/android/royalshowhand/R.java", "com/zentefen/GameCenter/R.java",
         "com/zentefen/ToolBox/R.java", "com/google/android/gms/ads/R.java",
         "com/sylelor/fabricsdk/R.java"]
LIBRARY_R = ["com/norvato/epaywebcomp/R.java"]
ANDROID_NS = "{http://schemas.android.com/apk/res/android}"
FIELD = re.compile(r"public static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+);")
CLASS = re.compile(r"public static final class (\w+)\s*\{")


def read_r(path):
    """(type, field name) -> id of one R.java file."""
    ids = {}
    rtype = None
    for line in open(path, encoding="utf-8"):
        m = CLASS.search(line)
        if m:
            rtype = m.group(1)
            continue
        m = FIELD.search(line)
        if m and rtype and rtype != "styleable":
            ids[(rtype, m.group(1))] = int(m.group(2), 16)
    return ids


def res_entries(res):
    """(type, resource name) of every resource that res/ defines, ids from @+id included, and the
    ids that values/ declares as items."""
    found = set()
    declared_ids = set()
    for folder in sorted(os.listdir(res)):
        rtype = folder.split("-")[0]
        for name in sorted(os.listdir(os.path.join(res, folder))):
            path = os.path.join(res, folder, name)
            if rtype != "values":
                found.add((rtype, name.split(".")[0]))
            if not name.endswith(".xml"):
                continue
            root = ET.parse(path).getroot()
            if rtype == "values":
                for item in root:
                    found.update(value_entries(item))
                    if item.tag == "item" and item.get("type") == "id":
                        declared_ids.add(item.get("name"))
            for node in root.iter():
                for value in node.attrib.values():
                    if value.startswith("@+id/"):
                        found.add(("id", value[5:]))
    return found, declared_ids


def value_entries(item):
    tag = item.tag
    name = item.get("name")
    if tag == "declare-styleable":
        return [("attr", a.get("name")) for a in item if ":" not in a.get("name")]
    if tag in ("string-array", "integer-array"):
        return [("array", name)]
    if tag == "item":
        return [(item.get("type"), name)]
    if tag in ("string", "color", "dimen", "bool", "integer", "array", "style", "attr", "plurals"):
        return [(tag, name)]
    return []


def main():
    base, framework = sys.argv[1], sys.argv[2]
    java = os.path.join(base, "src/main/java")
    target = os.path.join(base, "target")
    app_ids = {}
    for r in APP_R:
        app_ids.update(read_r(os.path.join(java, r)))
    library_ids = {}
    for r in LIBRARY_R:
        library_ids.update(read_r(os.path.join(java, r)))

    res = os.path.join(target, "generated-res")
    shutil.rmtree(res, ignore_errors=True)
    shutil.copytree(os.path.join(base, "src/main/res"), res)
    entries, declared_ids = res_entries(res)
    taken = {app_ids[e] for e in entries if (e[0], e[1].replace(".", "_")) in app_ids}
    type_ids = {rtype: rid >> 16 for (rtype, _), rid in app_ids.items()}
    lines = []
    for rtype, name in sorted(entries):
        key = (rtype, name.replace(".", "_"))
        rid = app_ids.get(key)
        if rid is None:
            rid = library_ids.get(key)
            if rid is None:
                sys.exit("no id in the R.java files for %s/%s" % (rtype, name))
            if rid >> 16 != type_ids.get(rtype, rid >> 16) or rid in taken:
                # the library's number belongs to another type or name of the app: the next
                # free entry of the app's type (no code reads this library id)
                rid = max(i for (t, _), i in app_ids.items() if t == rtype) + 1
                while rid in taken:
                    rid += 1
            taken.add(rid)
        if rtype == "id" and name not in declared_ids:
            lines.append('    <item type="id" name="%s"/>' % name)
        lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (rtype, name, rid))
    os.makedirs(os.path.join(res, "values"), exist_ok=True)
    with open(os.path.join(res, "values", "public.xml"), "w", encoding="utf-8") as out:
        out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- written by tools/build_resources.py -->\n"
                  "<resources>\n%s\n</resources>\n" % "\n".join(lines))

    apk = os.path.join(target, "resources.ap_")
    manifest = os.path.join(base, "src/main/AndroidManifest.xml")
    command = ["aapt", "package", "-f", "-M", manifest, "-S", res, "-I", framework, "-F", apk]
    assets = os.path.join(base, "src/main/assets")
    if os.path.isdir(assets):
        command += ["-A", assets]
    subprocess.run(command, check=True)

    config = os.path.join(target, "test-classes/com/android/tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as out:
        out.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n"
                  % (apk, manifest, APP_PACKAGE))


if __name__ == "__main__":
    main()
