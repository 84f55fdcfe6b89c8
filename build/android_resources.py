#!/usr/bin/env python3
"""Android resource step of the Maven build (no Gradle here).

Usage: android_resources.py <project dir> <target dir> <framework-res.apk>

1. Unpacks each AAR that Maven copied to target/aars/{main,test}; puts the classes of the main
   ones into target/classes and of the test ones into target/test-classes (Maven puts no AAR on a
   class path).
2. Rewrites each AAR's res/ into target/aar-res/ where Debian's aapt (v1) refuses it.
3. Links src/main/res with them into target/resources.ap_ and writes R for the app and for the
   package of every AAR (only that AAR's symbols, with the final ids).
4. Writes com/android/tools/test_config.properties for Robolectric.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

APP_PACKAGE = "com.telleza.mantiz"

root, target, framework = sys.argv[1:4]
aar_dir = os.path.join(target, "aar")
res_dir = os.path.join(target, "aar-res")
gen_dir = os.path.join(target, "generated-sources", "r")


def unpack(aar, classes_out):
    name = os.path.splitext(os.path.basename(aar))[0]
    dest = os.path.join(aar_dir, name)
    stamp = os.path.join(dest, ".unpacked")
    if not os.path.exists(stamp):
        shutil.rmtree(dest, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
        open(stamp, "w").close()
    jars = [os.path.join(dest, "classes.jar")]
    libs = os.path.join(dest, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    os.makedirs(classes_out, exist_ok=True)
    for jar in jars:
        if not os.path.exists(jar):
            continue
        with zipfile.ZipFile(jar) as z:
            for entry in z.namelist():
                if entry.endswith("/") or entry.upper().startswith("META-INF/MANIFEST") \
                        or re.match(r"META-INF/.*\.(SF|RSA|DSA)$", entry, re.I):
                    continue
                z.extract(entry, classes_out)
    return name, dest


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", framework], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x\w+ android:attr/(\w+)", out))


def drop_dir(qualified):
    m = re.search(r"-v(\d+)$", qualified)
    return m is not None and int(m.group(1)) >= 30


def rewrite_values(text, known):
    macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    macros.update({"dimen/" + n: "@fraction/" + n for n in re.findall(r'<dimen name="([^"]+)">[\d.]+%p?</dimen>', text)})
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([\d.]+%p?)</dimen>', r'<item type="fraction" name="\1">\2</item>', text)

    def styleable(m):
        seen, lines = set(), []
        for attr in re.finditer(r'<attr\b[^>]*?(?:/>|>.*?</attr>)', m.group(2), re.S):
            a = attr.group(0)
            name = re.search(r'name="([^"]+)"', a).group(1)
            if name in seen:
                continue
            seen.add(name)
            if name.startswith("android:"):
                if name[8:] in known:
                    a = re.sub(r'\s+format="[^"]*"', "", a)
                else:
                    a = a.replace('name="android:', 'name="android_')
            lines.append(a)
        return m.group(1) + "\n        " + "\n        ".join(lines) + "\n    </declare-styleable>"
    text = re.sub(r'(<declare-styleable[^>]*>)(.*?)</declare-styleable>', styleable, text, flags=re.S)

    def item(m):
        return "" if m.group(1) not in known else m.group(0)
    text = re.sub(r'\s*<item name="android:(\w+)"[^>]*?(?:/>|>.*?</item>)', item, text, flags=re.S)
    return text, macros


def rewrite_xml(text, known):
    text = text.replace('"@id/', '"@+id/')

    def attr(m):
        return "" if m.group(1) not in known else m.group(0)
    return re.sub(r'\s+android:(\w+)="[^"]*"', attr, text)


def rewrite_res(src, dest, known, files):
    shutil.rmtree(dest, ignore_errors=True)
    macros, start = {}, len(files)
    for sub in sorted(os.listdir(src)):
        if drop_dir(sub):
            continue
        for f in sorted(os.listdir(os.path.join(src, sub))):
            out = os.path.join(dest, sub, f)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            path = os.path.join(src, sub, f)
            if not f.endswith(".xml"):
                shutil.copy(path, out)
                continue
            text = open(path, encoding="utf-8").read()
            if sub.startswith("values"):
                text, found = rewrite_values(text, known)
                macros.update(found)
            else:
                text = rewrite_xml(text, known)
            files.append([out, text])
    for entry in files[start:]:
        for _ in range(5):
            entry[1] = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), entry[1])
        entry[1] = re.sub(r'@(dimen/[\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), entry[1])


def write_res(files):
    """Gives a format to the first use of each attr that a styleable names but nothing defines."""
    defined = set()
    for _, text in files:
        for attrs, body in re.findall(r'<attr\b([^>]*?)(/>|>\s*(?:<!--.*?-->\s*)*<(?:enum|flag))', text, re.S):
            if "format=" in attrs or body != "/>":
                defined.add(re.search(r'name="([^"]+)"', attrs).group(1))

    def define(m):
        if m.group(1) in defined:
            return m.group(0)
        defined.add(m.group(1))
        return '<attr name="%s" format="reference|string|integer|float|boolean|color|dimension"/>' % m.group(1)
    for out, text in files:
        if "<declare-styleable" in text:
            text = re.sub(r'<attr name="([\w.]+)"\s*/>', define, text)
        open(out, "w", encoding="utf-8").write(text)


def aar_package(dest):
    manifest = open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8").read()
    return re.search(r'package="([^"]+)"', manifest).group(1)


def parse_rtxt(path):
    symbols = []
    for line in open(path, encoding="utf-8"):
        parts = line.split(None, 3)
        if len(parts) == 4:
            symbols.append(tuple(parts))
    return symbols


def write_r(package, symbols, values):
    by_type = {}
    for kind, typ, name, _ in symbols:
        by_type.setdefault(typ, []).append((kind, name))
    out = ["package %s;" % package, "", "public final class R {"]
    for typ in sorted(by_type):
        out.append("  public static final class %s {" % typ)
        for kind, name in sorted(set(by_type[typ])):
            value = values.get((typ, name), ("int", "0"))[1] if kind == "int" else \
                values.get((typ, name), ("int[]", "{}"))[1]
            out.append("    public static final %s %s = %s;" % (kind, name, value))
        out.append("  }")
    out.append("}")
    path = os.path.join(gen_dir, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w", encoding="utf-8").write("\n".join(out) + "\n")


def main():
    known = framework_attrs()
    main_aars = [unpack(os.path.join(target, "aars", "main", a), os.path.join(target, "classes"))
                 for a in sorted(os.listdir(os.path.join(target, "aars", "main")))]
    test_dir = os.path.join(target, "aars", "test")
    if os.path.isdir(test_dir):
        for a in sorted(os.listdir(test_dir)):
            unpack(os.path.join(test_dir, a), os.path.join(target, "test-classes"))

    res_args, files = ["-S", os.path.join(root, "src", "main", "res")], []
    for name, dest in main_aars:
        res = os.path.join(dest, "res")
        if os.path.isdir(res) and os.listdir(res):
            out = os.path.join(res_dir, name)
            rewrite_res(res, out, known, files)
            res_args += ["-S", out]
    write_res(files)

    shutil.rmtree(gen_dir, ignore_errors=True)
    os.makedirs(gen_dir)
    symbols_dir = os.path.join(target, "r-symbols")
    os.makedirs(symbols_dir, exist_ok=True)
    apk = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors", "--no-crunch",
           "-M", os.path.join(root, "src", "main", "AndroidManifest.xml"), "-I", framework,
           "--custom-package", APP_PACKAGE, "-m", "-J", gen_dir, "-F", apk,
           "--output-text-symbols", symbols_dir] + res_args
    assets = os.path.join(root, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit(result.returncode)

    values = {(typ, name): (kind, value.strip())
              for kind, typ, name, value in parse_rtxt(os.path.join(symbols_dir, "R.txt"))}
    packages = {}
    for name, dest in main_aars:
        rtxt = os.path.join(dest, "R.txt")
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            packages.setdefault(aar_package(dest), []).extend(parse_rtxt(rtxt))
    for package, symbols in packages.items():
        if package != APP_PACKAGE:
            write_r(package, symbols, values)

    config = os.path.join(target, "test-classes", "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(root, "src", "main", "AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


main()
