#!/usr/bin/env python3
"""Maintains left-out.txt: compiles with Maven (offline) and moves each source file that fails
into left-out.txt (with its first error as the reason), until the build passes.
Usage: python3 build/leftout.py [repo-dir]   (--retry: empty left-out.txt but for the repeats of served classes, so every other
file is tried again; the result is the set that compiles now)."""
import os, re, subprocess, sys
repo = os.path.abspath(next((a for a in sys.argv[1:] if not a.startswith('--')), '.'))
os.chdir(repo)
LO = 'left-out.txt'
APP = os.path.join(repo, 'target/generated-sources/app/')
def load():
    d = {}
    if os.path.exists(LO):
        for l in open(LO, encoding='utf-8'):
            l = l.rstrip('\n')
            if not l or l.startswith('#'): continue
            p, _, r = l.partition('\t')
            d[p] = r
    return d
def save(d):
    header = [l for l in open(LO, encoding='utf-8') if l.startswith('#')] if os.path.exists(LO) else []
    with open(LO, 'w', encoding='utf-8') as f:
        f.writelines(header)
        for p in sorted(d): f.write(p + '\t' + d[p] + '\n')
strip = re.compile(r'\x1b\[[0-9;]*m')
def reason(msg, sym):
    m = re.search(r"Unresolved reference '([^']+)'", msg)
    name = m.group(1) if m else None
    if sym:
        m2 = re.search(r'symbol:\s+(?:class|variable|method|package)\s+(\S+)', sym)
        if m2: name = m2.group(1)
    return msg.strip()[:160] if not name else "needs " + name + ": " + msg.strip()[:120]
kept = {p: r for p, r in load().items() if r.startswith('repeats ')}
if '--retry' in sys.argv:
    save(kept)  # every file is tried again, but a copy that repeats a served class stays out
for it in range(60):
    r = subprocess.run(['mvn', '-q', '-o', 'compile'], capture_output=True, text=True)
    out = strip.sub('', r.stdout + r.stderr)
    if r.returncode == 0:
        print('BUILD OK after', it, 'iterations'); break
    lines = out.split('\n')
    bad = {}
    for i, l in enumerate(lines):
        m = re.match(r'\[ERROR\] ' + re.escape(APP) + r'(\S+?\.(?:kt|java))(?::\s*\((\d+), \d+\)|:\[(\d+),\d+\])\s*(.*)', l)
        if m:
            rel, msg = m.group(1), m.group(4)
            sym = ' '.join(lines[i+1:i+3]) if '.java' in rel else ''
            bad.setdefault(rel, reason(msg, sym))
    if not bad:
        print(out[-4000:]); sys.exit('build fails with no file error')
    d = load()
    root = subprocess.run(['git', 'rev-list', '--max-parents=0', 'HEAD'], capture_output=True, text=True).stdout.split()[-1]
    first = set(p[len('src/main/java/'):] for p in subprocess.run(['git', 'ls-tree', '-r', '--name-only', root, 'src/main/java'], capture_output=True, text=True).stdout.split())
    for p, rs in bad.items():
        if p.endswith('R.java'): continue
        d[p] = kept.get(p) or (rs if p in first else 'new file, not compiling yet: ' + rs)
    save(d)
    print('iteration', it, 'left out', len(bad), 'more; total', len(d), flush=True)
