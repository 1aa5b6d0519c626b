#!/usr/bin/env python3
"""Build step before javac (run by Maven's exec plugin): puts each library AAR's classes into
target/classes, rewrites each AAR's res/ into a form Debian's aapt (v1) accepts, packages the app's
res/ with them into target/resources.ap_ (the APK Robolectric loads), writes one full R for the
libraries' resources plus a small R per library package, and tells Robolectric where all is.
usage: prepare.py <project basedir>"""
import os, re, sys, shutil, subprocess, zipfile

base = os.path.abspath(sys.argv[1])
target = os.path.join(base, 'target')
aars = os.path.join(target, 'aars')
libres = os.path.join(target, 'aar-res')
classes = os.path.join(target, 'classes')
gen = os.path.join(target, 'generated-sources', 'r')
framework = '/usr/share/android-framework-res/framework-res.apk'
manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
FULL_R = 'fenlero.libraries'


def framework_attrs():
    out = subprocess.run(['aapt', 'dump', 'resources', framework], capture_output=True, text=True).stdout
    return set(re.findall(r'spec resource 0x0101\w+ android:attr/(\w+): flags=0x4', out))


def unpack(aar, name, classes=classes):
    """Classes into target/classes; res/ into target/aar-res/<name>; returns the library's package."""
    with zipfile.ZipFile(aar) as z:
        package = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1)
        for entry in z.namelist():
            if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                with z.open(entry) as jar, zipfile.ZipFile(jar) as inner:
                    for member in inner.namelist():
                        if not member.startswith('META-INF/') or member.startswith('META-INF/services/'):
                            inner.extract(member, classes)
            elif entry.startswith('res/') and name and not entry.endswith('/'):
                folder = entry.split('/')[1]
                version = re.search(r'-v(\d+)(-|$)', folder)
                if version and int(version.group(1)) > 29:
                    continue
                z.extract(entry, os.path.join(libres, name))
    return package


def rewrite(res, attrs):
    """The rewrites aapt v1 needs (see BUILD-NOTES): ids, macros, styleables, fractions, newer attrs."""
    files = [os.path.join(d, f) for d, _, fs in os.walk(res) for f in fs if f.endswith('.xml')]
    texts = {f: open(f, encoding='utf-8').read() for f in files}
    macros = {}
    for f, t in texts.items():
        for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', t, re.S):
            macros[m.group(1)] = m.group(2).strip()
    newer = lambda name: name not in attrs
    for f, t in texts.items():
        t = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', '', t, flags=re.S)
        for _ in range(3):
            t = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], t)
        t = re.sub(r'<id\s+name=', '<item type="id" name=', t).replace('</id>', '</item>')
        t = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', t)

        def styleable(m):
            seen, out = set(), []
            for line in re.findall(r'<attr\b[^>]*/>|<attr\b[^>]*>.*?</attr>', m.group(2), re.S):
                name = re.search(r'name="([^"]+)"', line)
                if not name or name.group(1) in seen:
                    continue
                seen.add(name.group(1))
                if name.group(1).startswith('android:'):
                    short = name.group(1)[8:]
                    line = (re.sub(r'\s*format="[^"]*"', '', line) if not newer(short) else
                            '<attr name="android_%s" format="reference|color|float|dimension|integer|boolean|string"/>' % short)
                out.append(line)
            return m.group(1) + '\n'.join(out) + '</declare-styleable>'
        t = re.sub(r'(<declare-styleable[^>]*>)(.*?)</declare-styleable>', styleable, t, flags=re.S)
        t = re.sub(r'\s*<item name="android:(\w+)"[^>]*?(?:/>|>.*?</item>)',
                   lambda m: '' if newer(m.group(1)) else m.group(0), t, flags=re.S)
        t = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: '' if newer(m.group(1)) else m.group(0), t)
        with open(f, 'w', encoding='utf-8') as out:
            out.write(t)


def main():
    attrs = framework_attrs()
    # Robolectric's own AARs (androidx.test): classes for the tests only.
    for aar in os.listdir(os.path.join(target, 'test-aars')):
        unpack(os.path.join(target, 'test-aars', aar), None, os.path.join(target, 'test-classes'))
    packages, dirs, ids = set(), [], set()
    for aar in sorted(os.listdir(aars)):
        name = aar[:-4]
        res = os.path.join(libres, name, 'res')
        stamp = os.path.join(libres, name + '.package')
        if not os.path.exists(stamp):
            shutil.rmtree(os.path.join(libres, name), ignore_errors=True)
            package = unpack(os.path.join(aars, aar), name)
            if os.path.isdir(res):
                rewrite(res, attrs)
            os.makedirs(libres, exist_ok=True)
            open(stamp, 'w').write(package)
        packages.add(open(stamp).read())
        if os.path.isdir(res):
            dirs.append(res)
            for d, _, fs in os.walk(res):
                for f in fs:
                    if f.endswith('.xml'):
                        ids.update(re.findall(r'@\+id/([\w.]+)', open(os.path.join(d, f), encoding='utf-8').read()))
    idres = os.path.join(target, 'ids-res', 'values')
    os.makedirs(idres, exist_ok=True)
    with open(os.path.join(idres, 'library_ids.xml'), 'w') as out:
        out.write('<resources>\n%s</resources>\n' % ''.join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)))

    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors', '-M', manifest, '-I', framework,
           '-F', os.path.join(target, 'resources.ap_'), '-J', gen, '--custom-package', FULL_R, '-m',
           '--non-constant-id', '-S', os.path.join(base, 'src', 'main', 'res')]
    assets = os.path.join(base, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    for d in dirs + [os.path.dirname(idres)]:
        cmd += ['-S', d]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode:
        sys.exit('aapt failed:\n' + result.stderr[-20000:])

    full = os.path.join(gen, *FULL_R.split('.'), 'R.java')
    text = open(full).read().replace('public static final class', 'public static class')
    open(full, 'w').write(text)
    kinds = re.findall(r'public static class (\w+) \{', text)
    for package in packages - {'com.fenlero'}:
        folder = os.path.join(gen, *package.split('.'))
        os.makedirs(folder, exist_ok=True)
        body = ''.join('    public static final class %s extends %s.R.%s {}\n' % (k, FULL_R, k) for k in kinds)
        open(os.path.join(folder, 'R.java'), 'w').write('package %s;\n\npublic final class R {\n%s}\n' % (package, body))

    config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as out:
        out.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.fenlero\n'
                  % (os.path.join(target, 'resources.ap_'), manifest))


main()
