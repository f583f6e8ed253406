#!/usr/bin/env python3
"""Build step: makes R and the resource apk with Debian's aapt, and puts the AAR classes on the class path.

Usage: android.py BASEDIR OUTDIR CLASSES TESTCLASSES
  BASEDIR      project folder (src/main/AndroidManifest.xml, src/main/res)
  OUTDIR       work folder (aar/ holds the AARs, unpacked here; res/, gen/ and resources.apk are written)
  CLASSES      folder the AAR classes are unpacked into (compile class path)
  TESTCLASSES  folder for test-only AAR classes and Robolectric's test_config.properties
"""
import os, re, shutil, subprocess, sys, zipfile

base, out, classes, test_classes = sys.argv[1:5]
aars = os.path.join(out, "aar")
TEST_ONLY = ("monitor", "espresso-idling-resource")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"

def read(p):
    with open(p, encoding="utf-8") as f:
        return f.read()

def write(p, s):
    with open(p, "w", encoding="utf-8") as f:
        f.write(s)

for name in os.listdir(aars):
    if name.endswith(".aar"):
        shutil.rmtree(os.path.join(aars, name[:-4]), ignore_errors=True)
        with zipfile.ZipFile(os.path.join(aars, name)) as z:
            z.extractall(os.path.join(aars, name[:-4]))
libs = sorted(d for d in os.listdir(aars) if os.path.isdir(os.path.join(aars, d)))

# 1. class path: each AAR's classes.jar and libs/*.jar
for lib in libs:
    dest = test_classes if lib in TEST_ONLY else classes
    root = os.path.join(aars, lib)
    jars = [os.path.join(root, "classes.jar")]
    if os.path.isdir(os.path.join(root, "libs")):
        jars += [os.path.join(root, "libs", j) for j in os.listdir(os.path.join(root, "libs")) if j.endswith(".jar")]
    for jar in jars:
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(dest, [n for n in z.namelist() if not n.startswith("META-INF/")])

# 2. library resources, rewritten for aapt (copies under OUTDIR/res)
res_out = os.path.join(out, "res")
shutil.rmtree(res_out, ignore_errors=True)
packages, res_dirs, macros = [], [], {}
macro_re = re.compile(r'<macro name="([^"]+)">([^<]*)</macro>\s*')
for lib in libs:
    root = os.path.join(aars, lib)
    manifest = os.path.join(root, "AndroidManifest.xml")
    if lib in TEST_ONLY or not os.path.isfile(manifest):
        continue
    packages.append(re.search(r'package="([^"]+)"', read(manifest)).group(1))
    src = os.path.join(root, "res")
    if not os.path.isdir(src):
        continue
    dest = os.path.join(res_out, lib)
    for folder in os.listdir(src):
        m = re.search(r"-v(\d+)$", folder)
        if m and int(m.group(1)) >= 30:
            continue
        shutil.copytree(os.path.join(src, folder), os.path.join(dest, folder))
    res_dirs.append(dest)
    for dirpath, _, files in os.walk(dest):
        for f in files:
            if f.endswith(".xml"):
                for k, v in macro_re.findall(read(os.path.join(dirpath, f))):
                    macros[k] = v.strip()

for d in res_dirs:
    for dirpath, _, files in os.walk(d):
        layout = os.path.basename(dirpath).startswith("layout")
        for f in files:
            if not f.endswith(".xml"):
                continue
            p = os.path.join(dirpath, f)
            s = t = read(p)
            s = macro_re.sub("", s)
            s = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], s)
            s = re.sub(r"<id name=", '<item type="id" name=', s)
            if layout:
                s = s.replace('"@id/', '"@+id/')
            s = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', s)
            s = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"\s*/>', r'<attr name="\1"/>', s)
            s = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', s)
            s = s.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
            s = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', "", s)
            s = re.sub(r'\s+android:lStar="[^"]*"', "", s)
            if s != t:
                write(p, s)

# 3. aapt: R for the app and every library package, and the resource apk
gen = os.path.join(out, "gen")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
apk = os.path.join(out, "resources.apk")
manifest = os.path.join(base, "src/main/AndroidManifest.xml")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", FRAMEWORK, "-J", gen, "-F", apk,
       "-S", os.path.join(base, "src/main/res")]
for d in res_dirs:
    cmd += ["-S", d]
cmd += ["--extra-packages", ":".join(p for p in packages if p != "com.tortevo.hotspot")]
subprocess.run(cmd, check=True)

# 4. Robolectric reads the app's resources from the apk (binary resource mode)
cfg = os.path.join(test_classes, "com/android/tools")
os.makedirs(cfg, exist_ok=True)
write(os.path.join(cfg, "test_config.properties"),
      "android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.tortevo.hotspot\n"
      % (os.path.abspath(apk), os.path.abspath(manifest)))
