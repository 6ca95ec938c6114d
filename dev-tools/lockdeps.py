#!/usr/bin/env python3
"""Compute the Gradle-style (highest version wins) closure of Android deps and print
a flat <dependencies> block with explicit <type> (aar/jar) and '*' exclusions on AARs.
usage: lockdeps.py roots.txt [pins.txt] > deps.xml
roots.txt: g:a:v per line. pins.txt: g:a:v forcing a version (e.g. when a wanted one is not served)."""
import os, re, subprocess, sys, tempfile, xml.etree.ElementTree as ET
M2 = os.path.expanduser(os.environ.get('M2_REPO', '~/.m2/repository'))
NS = '{http://maven.apache.org/POM/4.0.0}'

def pom_path(g, a, v):
    return f"{M2}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom"

def fetch(coords):
    need = [c for c in coords if not os.path.exists(pom_path(*c))]
    if not need: return
    deps = ''.join(f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>pom</type>"
                   f"<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>" for g, a, v in need)
    d = tempfile.mkdtemp()
    open(f"{d}/pom.xml", 'w').write(f'<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>{deps}</dependencies></project>')
    r = subprocess.run(['mvn', '-B', '-q', '-f', f'{d}/pom.xml', 'dependency:resolve', '-Dmaven.repo.local=' + M2], stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
    if r.returncode != 0 and len(need) > 1:
        for c in need: fetch([c])

def vkey(v):
    parts = re.split(r'[.-]', v)
    out = []
    for p in parts:
        out.append((1, int(p), '') if p.isdigit() else (0, 0, p))
    # release > pre-release: 1.0.0 > 1.0.0-rc01
    return (out, 1 if re.fullmatch(r'[0-9.]+', v) else 0)

def read(g, a, v):
    p = pom_path(g, a, v)
    if not os.path.exists(p): return None
    root = ET.parse(p).getroot()
    t = lambda e, n: (e.findtext(NS + n) or '').strip()
    props = {'project.version': v, 'project.groupId': g}
    pe = root.find(NS + 'properties')
    if pe is not None:
        for c in pe: props[c.tag.replace(NS, '')] = (c.text or '').strip()
    sub = lambda s: re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s)
    packaging = t(root, 'packaging') or 'jar'
    has_parent = root.find(NS + 'parent') is not None
    deps = []
    de = root.find(NS + 'dependencies')
    if de is not None:
        for d in de.findall(NS + 'dependency'):
            scope = t(d, 'scope') or 'compile'
            if scope in ('test', 'provided', 'system') or t(d, 'optional') == 'true': continue
            ver = sub(t(d, 'version'))
            if not ver or '$' in ver: continue
            m = re.fullmatch(r'[\[(]([^,\])]*)(?:,[^\])]*)?[\])]', ver)
            if m: ver = m.group(1)
            deps.append((sub(t(d, 'groupId')), sub(t(d, 'artifactId')), ver, scope))
    return packaging, has_parent, deps

def main():
    roots = [l.strip().split(':') for l in open(sys.argv[1]) if l.strip() and not l.startswith('#')]
    pins = {}
    if len(sys.argv) > 2:
        for l in open(sys.argv[2]):
            if l.strip() and not l.startswith('#'):
                g, a, v = l.strip().split(':'); pins[(g, a)] = v
    best = {}      # (g,a) -> version
    info = {}
    frontier = [tuple(r) for r in roots]
    while frontier:
        frontier = [(g, a, pins.get((g, a), v)) for g, a, v in frontier]
        fetch(set(frontier))
        nxt = []
        for g, a, v in frontier:
            cur = best.get((g, a))
            if cur and vkey(cur) >= vkey(v): continue
            r = read(g, a, v)
            if r is None:
                print(f"<!-- NOT SERVED: {g}:{a}:{v} -->", file=sys.stderr)
                if cur is None: best[(g, a)] = v; info[(g, a)] = ('missing', False)
                continue
            best[(g, a)] = v; info[(g, a)] = (r[0], r[1])
            for dg, da, dv, sc in r[2]: nxt.append((dg, da, dv))
        frontier = nxt
    for (g, a), v in sorted(best.items()):
        pk, par = info[(g, a)]
        if pk == 'missing': print(f"    <!-- NOT SERVED: {g}:{a}:{v} -->"); continue
        typ = 'aar' if pk == 'aar' else 'jar'
        excl = '' if typ == 'jar' and par else '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>'
        tt = '<type>aar</type>' if typ == 'aar' else ''
        print(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{tt}{excl}</dependency>")
main()
