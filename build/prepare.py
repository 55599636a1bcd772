#!/usr/bin/env python3
"""Build step run by Maven (exec-maven-plugin); not part of the app.

`prepare.py main` (generate-sources):
  - unpacks each AAR's classes.jar and libs/*.jar into target/classes, merging
    META-INF/*.kotlin_module and META-INF/services;
  - rewrites the AARs' res so that Debian's aapt (v1, API 29 framework) accepts it,
    runs aapt over src/main/res and the AARs' res, and writes R.java for the app
    package and for each library package with the app's ids;
  - copies src/main/java, less the files named in left-out.txt, to
    target/generated-sources/app, which Kotlin and javac compile, and generates there the
    protocol message classes from src/main/proto with protoc.
`prepare.py test` (generate-test-resources):
  - unpacks the test AARs (androidx.test) into target/test-classes and writes the
    test_config.properties that Robolectric reads.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
APP_PACKAGE = 'com.welt.openheadunit'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def unpack_classes(aar_dir, out_dir):
    os.makedirs(out_dir, exist_ok=True)
    services = {}
    for name in sorted(os.listdir(aar_dir)):
        if not name.endswith('.aar'):
            continue
        with zipfile.ZipFile(os.path.join(aar_dir, name)) as aar:
            for entry in aar.namelist():
                if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    tmp = os.path.join(TARGET, 'aar', 'tmp.jar')
                    with open(tmp, 'wb') as f:
                        f.write(aar.read(entry))
                    with zipfile.ZipFile(tmp) as jar:
                        for member in jar.namelist():
                            if member.endswith('/'):
                                continue
                            if member.startswith('META-INF/'):
                                if member.startswith('META-INF/services/'):
                                    services.setdefault(member, []).append(jar.read(member))
                                    continue
                                if not member.endswith('.kotlin_module'):
                                    continue
                            dest = os.path.join(out_dir, member)
                            os.makedirs(os.path.dirname(dest), exist_ok=True)
                            with open(dest, 'wb') as f:
                                f.write(jar.read(member))
                    os.remove(tmp)
    for member, parts in services.items():
        dest = os.path.join(out_dir, member)
        os.makedirs(os.path.dirname(dest), exist_ok=True)
        with open(dest, 'wb') as f:
            f.write(b'\n'.join(p.strip() for p in parts) + b'\n')


def high_api(folder):
    m = re.search(r'-v(\d+)', folder)
    return m is not None and int(m.group(1)) >= 30


def rewrite_values(text, macros):
    text = re.sub(r'<id name=', '<item type="id" name=', text)
    text = re.sub(r'<macro name="[^"]*">[^<]*</macro>\s*', '', text)

    def styleable(m):
        body = re.sub(r'(<attr name="android:[^"]*")\s+format="[^"]*"', r'\1', m.group(0))
        body = re.sub(r'<attr format="[^"]*" (name="android:[^"]*")', r'<attr \1', body)
        return body.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    text = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', styleable, text, flags=re.S)
    text = re.sub(r'<dimen name="([^"]*)">([^<]*%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    return text


def copy_res(src, dest):
    macros = {}
    for folder in os.listdir(src):
        if folder.startswith('values'):
            for f in os.listdir(os.path.join(src, folder)):
                with open(os.path.join(src, folder, f), encoding='utf-8') as h:
                    for m in re.finditer(r'<macro name="([^"]*)">([^<]*)</macro>', h.read()):
                        macros[m.group(1)] = m.group(2)
    while any('@macro/' in v for v in macros.values()):
        macros = {k: re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], v) for k, v in macros.items()}
    for folder in os.listdir(src):
        if high_api(folder):
            continue
        os.makedirs(os.path.join(dest, folder), exist_ok=True)
        for f in os.listdir(os.path.join(src, folder)):
            s = os.path.join(src, folder, f)
            d = os.path.join(dest, folder, f)
            if not f.endswith('.xml'):
                shutil.copyfile(s, d)
                continue
            with open(s, encoding='utf-8') as h:
                text = h.read()
            text = re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], text)
            if folder.startswith('values'):
                text = rewrite_values(text, macros)
            else:
                text = text.replace('"@id/', '"@+id/')
                text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
            with open(d, 'w', encoding='utf-8') as h:
                h.write(text)


def read_symbols(path):
    symbols = {}
    with open(path) as f:
        for line in f:
            parts = line.split(' ', 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_r(package, entries, app_symbols, gen):
    by_type = {}
    for (rtype, name) in entries:
        if (rtype, name) in app_symbols:
            by_type.setdefault(rtype, []).append((name, app_symbols[(rtype, name)]))
    out = ['package %s;' % package, '', 'public final class R {']
    for rtype in sorted(by_type):
        out.append('  public static final class %s {' % rtype)
        for name, (jtype, value) in sorted(by_type[rtype]):
            out.append('    public static final %s %s = %s;' % (jtype, name, value if jtype == 'int' else 'new int[] ' + value))
        out.append('  }')
    out.append('}')
    path = os.path.join(gen, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        f.write('\n'.join(out) + '\n')


def resources():
    aar_dir = os.path.join(TARGET, 'aar', 'main')
    res_root = os.path.join(TARGET, 'aar-res')
    gen = os.path.join(TARGET, 'generated-sources', 'r')
    shutil.rmtree(res_root, ignore_errors=True)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    libs = []
    for name in sorted(os.listdir(aar_dir)):
        if not name.endswith('.aar'):
            continue
        base = os.path.join(res_root, name[:-4])
        with zipfile.ZipFile(os.path.join(aar_dir, name)) as aar:
            names = aar.namelist()
            if 'R.txt' not in names:
                continue
            aar.extractall(base, [n for n in names if n.startswith('res/') or n in ('R.txt', 'AndroidManifest.xml')])
        with open(os.path.join(base, 'AndroidManifest.xml'), encoding='utf-8') as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        res = os.path.join(base, 'res')
        if os.path.isdir(res):
            copy_res(res, os.path.join(base, 'res-fixed'))
            libs.append(os.path.join(base, 'res-fixed'))
        entries = set(read_symbols(os.path.join(base, 'R.txt')))
        libs_symbols = (package, entries)
        libs_packages.append(libs_symbols)
    symbols_dir = os.path.join(TARGET, 'aapt')
    os.makedirs(symbols_dir, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'),
           '-I', FRAMEWORK, '-J', gen, '--output-text-symbols', symbols_dir,
           '-F', os.path.join(TARGET, 'resources.ap_')]
    app_res = os.path.join(ROOT, 'src', 'main', 'res')
    if os.path.isdir(app_res):
        cmd += ['-S', app_res]
    for lib in libs:
        cmd += ['-S', lib]
    assets = os.path.join(ROOT, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    subprocess.run(cmd, check=True)
    app_symbols = read_symbols(os.path.join(symbols_dir, 'R.txt'))
    done = {APP_PACKAGE}
    for package, entries in libs_packages:
        if package not in done:
            done.add(package)
            write_r(package, entries, app_symbols, gen)


libs_packages = []


def sources():
    src = os.path.join(ROOT, 'src', 'main', 'java')
    dest = os.path.join(TARGET, 'generated-sources', 'app')
    left_out = set()
    path = os.path.join(ROOT, 'left-out.txt')
    if os.path.exists(path):
        with open(path, encoding='utf-8') as f:
            for line in f:
                line = line.split('\t')[0].strip()
                if line and not line.startswith('#'):
                    left_out.add(line)
    shutil.rmtree(dest, ignore_errors=True)
    # Classes of files that are no longer compiled must not linger in target/classes.
    for package in ('unnamed', os.path.join('com', 'evtavan')):
        shutil.rmtree(os.path.join(TARGET, 'classes', package), ignore_errors=True)
    for folder, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(folder, f), src)
            if rel in left_out:
                continue
            d = os.path.join(dest, rel)
            os.makedirs(os.path.dirname(d), exist_ok=True)
            shutil.copyfile(os.path.join(folder, f), d)
    protos = os.path.join(ROOT, 'src', 'main', 'proto')
    if os.path.isdir(protos):
        names = sorted(n for n in os.listdir(protos) if n.endswith('.proto'))
        subprocess.run(['protoc', '--proto_path=' + protos, '--java_out=' + dest] + names, cwd=protos, check=True)


def main():
    mode = sys.argv[1]
    if mode == 'main':
        unpack_classes(os.path.join(TARGET, 'aar', 'main'), os.path.join(TARGET, 'classes'))
        resources()
        sources()
    else:
        test_classes = os.path.join(TARGET, 'test-classes')
        unpack_classes(os.path.join(TARGET, 'aar', 'test'), test_classes)
        config = os.path.join(test_classes, 'com', 'android', 'tools')
        os.makedirs(config, exist_ok=True)
        with open(os.path.join(config, 'test_config.properties'), 'w') as f:
            f.write('android_merged_manifest=%s\n' % os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'))
            f.write('android_resource_apk=%s\n' % os.path.join(TARGET, 'resources.ap_'))
            f.write('android_custom_package=%s\n' % APP_PACKAGE)


if __name__ == '__main__':
    main()
