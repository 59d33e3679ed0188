#!/usr/bin/env python3
"""Keeps resource ids equal to R.java's: writes res/values/ids.xml (view ids the code and layouts use)
and res/values/public.xml (every defined resource pinned to R.java's id), then checks aapt's R.
Run from the project's root after adding or removing a resource: python3 .ci/res_ids.py"""
import os, re, subprocess, sys, tempfile

R = "src/main/java/com/cydelor/monthrentcustomer/R.java"
RES = "src/main/res"

def parse_r(text):
    ids, kind = {}, None
    for line in text.splitlines():
        m = re.search(r"class (\w+) \{", line)
        if m:
            kind = m.group(1)
        m = re.search(r"int (\w+)=(0x[0-9a-f]+);", line)
        if m:
            ids[(kind, m.group(1))] = m.group(2)
    return ids

def defined():
    found = set()
    for folder in sorted(os.listdir(RES)):
        base = folder.split("-")[0]
        for name in sorted(os.listdir(os.path.join(RES, folder))):
            path = os.path.join(RES, folder, name)
            if base == "values":
                if name in ("public.xml", "ids.xml"):
                    continue
                text = open(path, encoding="utf-8").read()
                for tag, n in re.findall(r"<(string|color|style|dimen|string-array|integer-array|array)\s+name=\"([\w.]+)\"", text):
                    found.add(({"string-array": "array", "integer-array": "array"}.get(tag, tag), n))
            else:
                found.add((base, name.split(".")[0]))
                if name.endswith(".xml"):
                    found.update(("id", n) for n in re.findall(r"@\+id/(\w+)", open(path, encoding="utf-8").read()))
    return found

def main():
    r = parse_r(open(R, encoding="utf-8").read())
    used = set()
    for root, _, files in os.walk("src/main/java"):
        for f in files:
            used.update(re.findall(r"\bR\.id\.(\w+)", open(os.path.join(root, f), encoding="utf-8").read()))
    used.update(n for kind, n in defined() if kind == "id")
    ids = sorted(n for n in used if ("id", n) in r)
    with open(os.path.join(RES, "values/ids.xml"), "w", encoding="utf-8") as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        out.writelines('    <item type="id" name="%s"/>\n' % n for n in ids)
        out.write("</resources>\n")
    found = defined() | {("id", n) for n in ids}
    unknown = sorted(k for k in found if k not in r)
    if unknown:
        sys.exit("not in R.java: %s" % unknown)
    with open(os.path.join(RES, "values/public.xml"), "w", encoding="utf-8") as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        out.writelines('    <public type="%s" name="%s" id="%s"/>\n' % (k[0], k[1], r[k]) for k in sorted(found, key=lambda k: r[k]))
        out.write("</resources>\n")
    gen = tempfile.mkdtemp()
    subprocess.run(["aapt", "package", "-f", "-m", "-J", gen, "-M", "src/main/AndroidManifest.xml", "-S", RES,
                    "-I", "/usr/share/android-framework-res/framework-res.apk"], check=True)
    made = parse_r(open(os.path.join(gen, "com/cydelor/monthrentcustomer/R.java"), encoding="utf-8").read())
    wrong = sorted(k for k in made if k[0] != "styleable" and r.get(k) != made[k])
    if wrong:
        sys.exit("ids differ from R.java: %s" % wrong)
    print("%d resources pinned, %d view ids declared" % (len(found), len(ids)))

if __name__ == "__main__":
    main()
