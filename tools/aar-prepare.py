#!/usr/bin/env python3
"""Pre-step of the build: puts the classes of every AAR dependency on Maven's class paths.

Maven puts no AAR on a class path, and many Android POMs name AAR-only artifacts as jars.
This script collects the dependency graph (maven-dependency-plugin 3.x tree only collects),
downloads every AAR, writes its classes.jar (and libs/*.jar) into the file repository
target/aar-repo as jar artifacts with two aggregator POMs that pom.xml depends on first,
and explodes each AAR's res/ for aapt (target/aar/exploded, listed in target/aar/libraries.txt),
rewritten where Debian's aapt (v1, API 29) can't read it.
Extra arguments are handed on to mvn (e.g. -Dmaven.repo.local=...).
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
REPO = os.path.join(TARGET, "aar-repo")
WORK = os.path.join(TARGET, "aar")
MVN_ARGS = sys.argv[1:]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
DEP_PLUGIN = "org.apache.maven.plugins:maven-dependency-plugin:3.8.1"


def local_repo():
    for a in MVN_ARGS:
        if a.startswith("-Dmaven.repo.local="):
            return a.split("=", 1)[1]
    out = subprocess.run(["mvn", "-B", "-q", "help:evaluate", "-Dexpression=settings.localRepository",
                          "-DforceStdout", "-N"] + MVN_ARGS, cwd=ROOT, capture_output=True, text=True)
    path = out.stdout.strip().splitlines()[-1] if out.stdout.strip() else ""
    return path if os.path.isdir(path) else os.path.expanduser("~/.m2/repository")


def mvn(*args, cwd=ROOT):
    subprocess.run(["mvn", "-B", "-q"] + list(args) + MVN_ARGS, cwd=cwd, check=True)


def gav_dir(base, g, a, v):
    return os.path.join(base, *g.split("."), a, v)


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as f:
        f.write(text)


def aggregator(name, deps):
    body = "".join(
        f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
        + (f"<classifier>{c}</classifier>" if c else "")
        + "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n"
        for g, a, v, c in deps)
    write(os.path.join(gav_dir(REPO, "local.aar", name, "1.0"), f"{name}-1.0.pom"),
          f"<project><modelVersion>4.0.0</modelVersion><groupId>local.aar</groupId><artifactId>{name}</artifactId>"
          f"<version>1.0</version><packaging>pom</packaging><dependencies>\n{body}</dependencies></project>\n")


def version_key(v):
    return [(0, int(p), "") if p.isdigit() else (1, 0, p) for p in re.split(r"[.\-]", v)]


NODE = re.compile(r"([\w.\-]+):([\w.\-]+):(\w+)(?::([\w.\-]+))?:([\w.\-]+):(compile|runtime|provided|test|system)")


def collect(m2):
    tree = os.path.join(WORK, "tree.txt")
    mvn(f"{DEP_PLUGIN}:tree", "-Dverbose", f"-DoutputFile={tree}")
    found = {}  # G:A -> {"versions": set, "managed": version or None, "main": bool, "aar": bool}
    for line in open(tree):
        m = NODE.search(line)
        if not m:
            continue
        g, a, typ, _cls, v, scope = m.groups()
        e = found.setdefault((g, a), {"versions": set(), "managed": None, "main": False, "aar": False})
        e["versions"].add(v)
        if "version managed from" in line and "omitted" not in line:
            e["managed"] = v
        e["main"] |= scope != "test"
        e["aar"] |= typ == "aar"
    aars = []
    for (g, a), e in sorted(found.items()):
        served = [v for v in e["versions"] if os.path.exists(os.path.join(gav_dir(m2, g, a, v), f"{a}-{v}.pom"))]
        if not served:
            continue
        v = e["managed"] or max(served, key=version_key)
        pom = os.path.join(gav_dir(m2, g, a, v), f"{a}-{v}.pom")
        if e["aar"] or (os.path.exists(pom) and "<packaging>aar</packaging>" in open(pom, errors="replace").read()):
            aars.append((g, a, v, e["main"]))
    return aars


def fetch(aars):
    items = "".join(f"<artifactItem><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
                    f"<type>aar</type></artifactItem>\n" for g, a, v, _ in aars)
    fetch_dir = os.path.join(WORK, "fetch")
    write(os.path.join(fetch_dir, "pom.xml"), f"""<project><modelVersion>4.0.0</modelVersion>
<groupId>local.aar</groupId><artifactId>fetch</artifactId><version>1.0</version><packaging>pom</packaging>
<build><plugins><plugin><groupId>org.apache.maven.plugins</groupId><artifactId>maven-dependency-plugin</artifactId>
<version>3.8.1</version><configuration><outputDirectory>{WORK}/files</outputDirectory>
<artifactItems>
{items}</artifactItems></configuration></plugin></plugins></build></project>
""")
    mvn(f"{DEP_PLUGIN}:copy", cwd=fetch_dir)


def publish(aars, m2):
    main, test = [], []
    for g, a, v, is_main in aars:
        aar = os.path.join(WORK, "files", f"{a}-{v}.aar")
        d = gav_dir(REPO, g, a, v)
        os.makedirs(d, exist_ok=True)
        shutil.copy(os.path.join(gav_dir(m2, g, a, v), f"{a}-{v}.pom"), os.path.join(d, f"{a}-{v}.pom"))
        shutil.copy(aar, os.path.join(d, f"{a}-{v}.aar"))
        classifiers = [None]
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            jar = os.path.join(d, f"{a}-{v}.jar")
            if "classes.jar" in names:
                with open(jar, "wb") as f:
                    f.write(z.read("classes.jar"))
            else:
                zipfile.ZipFile(jar, "w").close()
            for n in names:
                if n.startswith("libs/") and n.endswith(".jar"):
                    c = "libs-" + os.path.basename(n)[:-4]
                    with open(os.path.join(d, f"{a}-{v}-{c}.jar"), "wb") as f:
                        f.write(z.read(n))
                    classifiers.append(c)
            explode(z, g, a, v, is_main)
        write(os.path.join(os.path.dirname(d), "maven-metadata.xml"),
              f"<metadata><groupId>{g}</groupId><artifactId>{a}</artifactId><versioning><release>{v}</release>"
              f"<versions><version>{v}</version></versions></versioning></metadata>\n")
        (main if is_main else test).extend((g, a, v, c) for c in classifiers)
    aggregator("aar-classpath", main)
    aggregator("aar-test-classpath", test)


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"android:attr/([\w.]+):", out))


FW_ATTRS = None
LIBS = []


def explode(z, g, a, v, is_main):
    global FW_ATTRS
    names = z.namelist()
    if not any(n.startswith("res/") for n in names) and "R.txt" not in names:
        return
    out = os.path.join(WORK, "exploded", f"{g}_{a}")
    for n in names:
        if n.startswith("res/") and not n.endswith("/"):
            qual = n.split("/")[1]
            api = re.search(r"-v(\d+)$", qual)
            if api and int(api.group(1)) > 29:
                continue
            p = os.path.join(out, n)
            os.makedirs(os.path.dirname(p), exist_ok=True)
            with open(p, "wb") as f:
                f.write(z.read(n))
    manifest = z.read("AndroidManifest.xml").decode("utf-8", "replace") if "AndroidManifest.xml" in names else ""
    package = re.search(r'package="([\w.]+)"', manifest)
    rtxt = z.read("R.txt").decode() if "R.txt" in names else ""
    if FW_ATTRS is None:
        FW_ATTRS = framework_attrs()
    if os.path.isdir(os.path.join(out, "res")):
        rewrite(os.path.join(out, "res"))
    if package and rtxt.strip():
        LIBS.append(f"{g}:{a}:{v}\t{'main' if is_main else 'test'}\t{package.group(1)}\t{out}/res")


def rewrite(res):
    """The rewrites aapt v1 against API 29 needs (BUILD-FACTS.md, goal 3)."""
    macros, files = {}, []
    for d, _, fs in os.walk(res):
        files += [os.path.join(d, f) for f in fs if f.endswith(".xml")]
    texts = {f: open(f, encoding="utf-8").read() for f in files}
    for t in texts.values():
        for name, val in re.findall(r'<macro name="([\w.]+)">(.*?)</macro>', t, re.S):
            macros[name] = val.strip()
    dropped = []
    for f, t in texts.items():
        n = re.sub(r'<id name="([\w.]+)"\s*/>', r'<item type="id" name="\1"/>', t)
        n = re.sub(r'<macro name="[\w.]+">.*?</macro>', "", n, flags=re.S)
        n = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), n)
        n = re.sub(r'<dimen name="([\w.]+)">([\d.]+%)</dimen>', r'<item type="dimen" name="\1">\2</item>', n)

        def styleable(m):
            body = m.group(2)
            for attr in re.findall(r'<attr [^>]*?name="android:([\w.]+)"[^>]*/>', body):
                if attr not in FW_ATTRS:
                    dropped.append((m.group(1), attr))
            body = re.sub(r'<attr [^>]*?name="android:([\w.]+)"[^>]*/>',
                          lambda x: "" if x.group(1) not in FW_ATTRS else f'<attr name="android:{x.group(1)}"/>', body)
            return m.group(0)[:m.start(2) - m.start(0)] + body + "</declare-styleable>"
        n = re.sub(r'<declare-styleable name="([\w.]+)">(.*?)</declare-styleable>', styleable, n, flags=re.S)
        n = re.sub(r'<item name="android:([\w.]+)"[^>]*>.*?</item>',
                   lambda x: x.group(0) if x.group(1) in FW_ATTRS else "", n, flags=re.S)
        if n != t:
            write(f, n)
        texts[f] = n
    ids = set()
    for t in texts.values():
        ids.update(re.findall(r'"@id/([\w.]+)"', t))
    with open(os.path.join(WORK, "dropped-attrs.txt"), "a") as f:
        f.writelines(f"{s}\t{a}\n" for s, a in dropped)
    with open(os.path.join(WORK, "referenced-ids.txt"), "a") as f:
        f.writelines(f"{i}\n" for i in sorted(ids))


def main():
    m2 = local_repo()
    shutil.rmtree(REPO, ignore_errors=True)
    shutil.rmtree(WORK, ignore_errors=True)
    shutil.rmtree(os.path.join(m2, "local", "aar"), ignore_errors=True)
    os.makedirs(WORK)
    aggregator("aar-classpath", [])
    aggregator("aar-test-classpath", [])
    aars = collect(m2)
    fetch(aars)
    publish(aars, m2)
    write(os.path.join(WORK, "libraries.txt"), "\n".join(LIBS) + "\n")
    ids = sorted(set(open(os.path.join(WORK, "referenced-ids.txt")).read().split()))
    write(os.path.join(WORK, "extra-ids", "res", "values", "ids.xml"),
          "<resources>\n" + "".join(f'<item type="id" name="{i}"/>\n' for i in ids) + "</resources>\n")
    shutil.rmtree(os.path.join(m2, "local", "aar"), ignore_errors=True)  # the empty ones from collecting
    print(f"aar-prepare: {len(aars)} AARs, {len(LIBS)} with resources")


if __name__ == "__main__":
    main()
