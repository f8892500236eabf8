#!/usr/bin/env python3
"""Android resources step of the Maven build (run by exec-maven-plugin in generate-sources).

1. Unpacks every AAR that maven-dependency-plugin copied: its classes.jar and libs/*.jar go into
   target/classes (test-only AARs into target/test-classes), its res and assets are kept for aapt.
2. Rewrites the unpacked resource XML that Debian's aapt 1 (API 29) cannot read.
3. Fetches MathJax (R.raw.mathjax) from the npm registry into a generated resource folder.
4. Runs aapt: the app's R, the resources APK, and one small R class for each library package.
5. Tells Robolectric where the manifest and the resources APK are (test_config.properties).

Usage: android_resources.py <build dir>
"""
import os
import re
import shutil
import subprocess
import sys
import tarfile
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
BUILD = os.path.abspath(sys.argv[1])
APP_PACKAGE = "com.zendafen.education.lesson.planner.lessonb"
# The first commit ships this package's R with its own numeric ids; no other R is made for it.
KEEP_R = {APP_PACKAGE, "ru.noties.jlatexmath.android"}
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MATHJAX = "mathjax@3.2.2"
MANIFEST = os.path.join(BASE, "src/main/AndroidManifest.xml")


def unpack(aar, classes_dir):
    """Unpacks one AAR once; returns its folder."""
    folder = os.path.join(BUILD, "aar-unpacked", os.path.basename(aar)[:-4])
    stamp = os.path.join(folder, ".unpacked")
    if os.path.exists(stamp):
        return folder
    shutil.rmtree(folder, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(folder)
    jars = [os.path.join(folder, "classes.jar")]
    libs = os.path.join(folder, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes_dir, [n for n in z.namelist() if not n.endswith("module-info.class")])
    res = os.path.join(folder, "res")
    if os.path.isdir(res):
        fix_resources(res)
    open(stamp, "w").close()
    return folder


def fix_resources(res):
    for sub in os.listdir(res):
        version = re.search(r"-v(\d+)(-|$)", sub)
        if version and int(version.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, sub))
            continue
        for name in os.listdir(os.path.join(res, sub)):
            path = os.path.join(res, sub, name)
            if not name.endswith(".xml"):
                continue
            with open(path, encoding="utf-8") as f:
                text = f.read()
            if sub.startswith("values"):
                fixed = re.sub(r"<id\s+name=(\"[^\"]*\")\s*/>", r'<item type="id" name=\1/>', text)
                fixed = re.sub(r"<id\s+name=(\"[^\"]*\")\s*>\s*</id>", r'<item type="id" name=\1/>', fixed)
                fixed = re.sub(r"<attr\b[^>]*name=\"android:[^>]*>",
                               lambda m: re.sub(r"\s+format=\"[^\"]*\"", "", m.group(0)), fixed)
                fixed = re.sub(r"<dimen\s+name=(\"[^\"]*\")>\s*(-?[0-9.]+)\s*</dimen>",
                               r'<item type="dimen" format="float" name=\1>\2</item>', fixed)
            else:
                fixed = text.replace('"@id/', '"@+id/')
            if fixed != text:
                with open(path, "w", encoding="utf-8") as f:
                    f.write(fixed)


def fetch_mathjax(res_dir):
    target = os.path.join(res_dir, "raw", "mathjax.js")
    if os.path.exists(target):
        return
    npm_dir = os.path.join(BUILD, "npm")
    os.makedirs(npm_dir, exist_ok=True)
    try:
        name = subprocess.run(["npm", "pack", MATHJAX, "--pack-destination", npm_dir], check=True,
                              capture_output=True, text=True).stdout.strip().splitlines()[-1]
        with tarfile.open(os.path.join(npm_dir, name)) as tar:
            script = tar.extractfile("package/es5/tex-svg.js").read()
    except (OSError, subprocess.CalledProcessError, KeyError, IndexError) as e:
        sys.exit("MathJax (R.raw.mathjax) could not be had from the npm registry (%s %s): %s"
                 % ("npm pack", MATHJAX, getattr(e, "stderr", None) or e))
    os.makedirs(os.path.dirname(target), exist_ok=True)
    with open(target, "wb") as f:
        f.write(script)


def read_symbols(path):
    """R.txt lines as {(type, name): (java type, value)}."""
    symbols = {}
    with open(path) as f:
        for line in f:
            parts = line.strip().split(" ", 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_library_r(package, keys, app_symbols, gen):
    by_type = {}
    for key in sorted(keys):
        if key in app_symbols:
            by_type.setdefault(key[0], []).append((key[1],) + app_symbols[key])
    lines = ["package %s;" % package, "", "public final class R {"]
    for res_type, entries in sorted(by_type.items()):
        lines.append("    public static final class %s {" % res_type)
        for name, java_type, value in entries:
            value = "new int[] " + value if java_type == "int[]" else value
            lines.append("        public static final %s %s = %s;" % (java_type, name, value))
        lines.append("    }")
    lines.append("}")
    folder = os.path.join(gen, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w") as f:
        f.write("\n".join(lines) + "\n")


def main():
    classes = os.path.join(BUILD, "classes")
    test_classes = os.path.join(BUILD, "test-classes")
    main_aars = sorted(os.listdir(os.path.join(BUILD, "aars/main")))
    libraries = [unpack(os.path.join(BUILD, "aars/main", a), classes) for a in main_aars]
    test_dir = os.path.join(BUILD, "aars/test")
    for a in sorted(os.listdir(test_dir)):
        if a not in main_aars:
            unpack(os.path.join(test_dir, a), test_classes)

    generated_res = os.path.join(BUILD, "generated-res")
    fetch_mathjax(generated_res)

    assets = os.path.join(BUILD, "merged-assets")
    shutil.rmtree(assets, ignore_errors=True)
    for folder in [os.path.join(BASE, "src/main")] + libraries:
        if os.path.isdir(os.path.join(folder, "assets")):
            shutil.copytree(os.path.join(folder, "assets"), assets, dirs_exist_ok=True)
    os.makedirs(assets, exist_ok=True)

    gen = os.path.join(BUILD, "generated-sources/r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    symbols_dir = os.path.join(BUILD, "r-symbols")
    os.makedirs(symbols_dir, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", MANIFEST, "-I", FRAMEWORK, "-S", os.path.join(BASE, "src/main/res"),
               "-S", generated_res]
    for folder in libraries:
        if os.path.isdir(os.path.join(folder, "res")):
            command += ["-S", os.path.join(folder, "res")]
    command += ["-A", assets, "-J", gen, "-F", os.path.join(BUILD, "resources.ap_"),
                "--output-text-symbols", symbols_dir]
    subprocess.run(command, check=True)

    app_symbols = read_symbols(os.path.join(symbols_dir, "R.txt"))
    packages = {}
    for folder in libraries:
        r_txt = os.path.join(folder, "R.txt")
        if not os.path.exists(r_txt):
            continue
        with open(os.path.join(folder, "AndroidManifest.xml"), encoding="utf-8") as f:
            package = re.search(r"package=\"([^\"]+)\"", f.read()).group(1)
        if package not in KEEP_R:
            packages.setdefault(package, set()).update(read_symbols(r_txt))
    for package, keys in packages.items():
        write_library_r(package, keys, app_symbols, gen)

    config = os.path.join(test_classes, "com/android/tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (MANIFEST, os.path.join(BUILD, "resources.ap_"), APP_PACKAGE))


if __name__ == "__main__":
    main()
