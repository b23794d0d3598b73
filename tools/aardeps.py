#!/usr/bin/env python3
"""Flatten an Android (AAR) dependency graph into explicit Maven dependencies.

Why: AndroidX/Compose POMs often name AAR artifacts without <type>aar</type>
(e.g. material3-android -> foundation-android as type jar) and pin siblings with
exact ranges like [1.7.5]; plain Maven then looks for non-existent .jar files or
fails on range conflicts. Gradle reads the .module metadata instead.

This helper reads the POMs (fetched with Maven itself, as type=pom deps), picks
the highest requested version of each module (Gradle-like), applies POM
dependencyManagement entries and imported BOMs as constraints, takes the type
from each POM's <packaging>, and rewrites the block between
    <!-- BEGIN aardeps -->  and  <!-- END aardeps -->
in pom.xml with one <dependency> per module, each with a *:* exclusion so Maven
does no transitive resolution of its own for them.

Seeds: android-deps.txt, one per line:
    [test] group:artifact[:version]     (version may come from a bom)
    bom group:artifact:version          (imported BOM, used as constraints)
Modules in EXCLUDE_GROUPS are left to the pom (kotlin stdlib).
Usage: python3 tools/aardeps.py [android-deps.txt] [pom.xml]
"""
import os, re, subprocess, sys, tempfile
import xml.etree.ElementTree as ET

M2 = os.path.expanduser(os.environ.get("M2_REPO", "~/.m2/repository"))
NS = "{http://maven.apache.org/POM/4.0.0}"
EXCLUDE = [re.compile(p) for p in (r"^org\.jetbrains\.kotlin:kotlin-stdlib.*", r"^org\.jetbrains\.kotlin:kotlin-test.*")]


def vkey(v):
    parts = []
    for tok in re.split(r"[.\-]", v):
        m = re.match(r"^(\d+)(.*)$", tok)
        if m:
            parts.append((2, int(m.group(1)), ""))
            if m.group(2):
                parts.append(qual(m.group(2)))
        else:
            parts.append(qual(tok))
    # pad so that 1.0 == 1.0.0 and 1.0 > 1.0-alpha01
    while parts and parts[-1] == (2, 0, ""):
        parts.pop()
    return parts + [(1, 0, "")]


def qual(tok):
    t = tok.lower()
    for i, q in enumerate(("dev", "alpha", "beta", "rc")):
        if t.startswith(q):
            n = re.sub(r"\D", "", t[len(q):]) or "0"
            return (0, i * 1000 + int(n), "")
    return (1, 1, t)


def vmax(a, b):
    if a is None:
        return b
    if b is None:
        return a
    return a if vkey(a) >= vkey(b) else b


def clean_version(v):
    if v is None:
        return None
    v = v.strip()
    m = re.match(r"^[\[(]([^,\])]*)", v)  # [1.2.3] or [1.2,2.0) -> lower bound
    if m:
        v = m.group(1).strip()
    return v or None


def pom_path(g, a, v):
    return os.path.join(M2, g.replace(".", "/"), a, v, f"{a}-{v}.pom")


def mvn_resolve(deps_xml):
    d = tempfile.mkdtemp(prefix="aardeps")
    with open(os.path.join(d, "pom.xml"), "w") as f:
        f.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
                '<groupId>tmp</groupId><artifactId>tmp</artifactId><version>1</version><packaging>pom</packaging>'
                f"<dependencies>{deps_xml}</dependencies></project>")
    return subprocess.run(["mvn", "-q", "-B", "-fae", "-f", os.path.join(d, "pom.xml"), "dependency:resolve"],
                          stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)


def dep_xml(g, a, v):
    return (f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>pom</type>"
            "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")


SUBST = {}  # (g,a,v) -> v' for versions the registry lacks


def fetch(coords):
    """Download POMs (as type=pom artifacts) with one Maven run. A version the
    registry does not serve is replaced by the next higher one it serves."""
    coords = {(g, a, SUBST.get((g, a, v), v)) for g, a, v in coords}
    missing = sorted(c for c in coords if not os.path.exists(pom_path(*c)))
    if not missing:
        return
    mvn_resolve("".join(dep_xml(*c) for c in missing))
    still = [c for c in missing if not os.path.exists(pom_path(*c))]
    if not still:
        return
    # a range makes Maven fetch maven-metadata.xml, which lists the served versions
    mvn_resolve("".join(dep_xml(g, a, f"[{v},)") for g, a, v in still))
    for g, a, v in still:
        versions = set()
        gdir = os.path.join(M2, g.replace(".", "/"), a)
        for fn in os.listdir(gdir) if os.path.isdir(gdir) else []:
            if fn.startswith("maven-metadata") and fn.endswith(".xml"):
                versions |= {e.text.strip() for e in ET.parse(os.path.join(gdir, fn)).getroot().iter("version")}
        higher = sorted((x for x in versions if vkey(x) > vkey(v)), key=vkey)
        stable = [x for x in higher if not re.search(r"(?i)(alpha|beta|rc|dev)", x)]
        higher = stable or higher  # prefer the next stable version the registry serves
        if not higher:
            sys.exit(f"registry serves no {g}:{a} at or above {v}")
        SUBST[(g, a, v)] = higher[0]
        print(f"note: {g}:{a}:{v} is not served; using {higher[0]}", file=sys.stderr)
        fetch([(g, a, higher[0])])


_cache = {}


def read_pom(g, a, v):
    fetch([(g, a, v)])
    v = SUBST.get((g, a, v), v)
    key = (g, a, v)
    if key in _cache:
        return _cache[key]
    root = ET.parse(pom_path(g, a, v)).getroot()
    props = {"project.version": v, "project.groupId": g, "pom.version": v}
    parent = root.find(NS + "parent")
    pinfo = None
    if parent is not None:
        pg, pa, pv = (parent.findtext(NS + x) for x in ("groupId", "artifactId", "version"))
        pinfo = read_pom(pg, pa, pv)
        props.update(pinfo["props"])
        props["project.parent.version"] = pv
        props["project.version"] = v
        props["project.groupId"] = g
    for p in root.findall(NS + "properties/*"):
        props[p.tag[len(NS):]] = (p.text or "").strip()

    def sub(s):
        if s is None:
            return None
        for _ in range(5):
            s2 = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s)
            if s2 == s:
                break
            s = s2
        return s

    def deps(path):
        out = []
        for d in root.findall(path):
            out.append(dict(g=sub(d.findtext(NS + "groupId")), a=sub(d.findtext(NS + "artifactId")),
                            v=clean_version(sub(d.findtext(NS + "version"))),
                            scope=(d.findtext(NS + "scope") or "compile").strip(),
                            type=(d.findtext(NS + "type") or "jar").strip(),
                            optional=(d.findtext(NS + "optional") or "false").strip() == "true"))
        return out

    mgmt = deps(NS + "dependencyManagement/" + NS + "dependencies/" + NS + "dependency")
    if pinfo:
        mgmt = pinfo["mgmt"] + mgmt
    info = dict(packaging=(root.findtext(NS + "packaging") or "jar").strip(), props=props,
                deps=deps(NS + "dependencies/" + NS + "dependency"), mgmt=mgmt)
    # versions missing in <dependencies> come from (inherited) dependencyManagement
    mv = {(m["g"], m["a"]): m["v"] for m in mgmt if m["scope"] != "import"}
    for d in info["deps"]:
        if d["v"] is None:
            d["v"] = mv.get((d["g"], d["a"]))
    _cache[key] = info
    return info


def excluded(g, a):
    return any(p.match(f"{g}:{a}") for p in EXCLUDE)


WHY = {}  # (g,a) -> {requester: version}
WHY_CONS = {}


def resolve(seeds, bom_constraints):
    """seeds: list of (g, a, v). Returns {(g,a): v} and adjacency."""
    chosen = {}
    for it in range(50):
        WHY.clear()  # keep only the last round's requests, made at the chosen versions
        req = {}
        cons = dict(bom_constraints)
        edges = {}
        wave = []
        for g, a, v in seeds:
            req[(g, a)] = vmax(req.get((g, a)), v)
            wave.append((g, a))
        seen = set()
        while wave:
            wave = [ga for ga in dict.fromkeys(wave) if ga not in seen]
            ver = lambda ga: vmax(vmax(chosen.get(ga), req.get(ga)), cons.get(ga))
            fetch([(ga[0], ga[1], ver(ga)) for ga in wave if ver(ga)])  # one Maven run per wave
            nxt = []
            for ga in wave:
                seen.add(ga)
                v = ver(ga)
                if v is None:
                    sys.exit(f"no version for {ga}")
                info = read_pom(ga[0], ga[1], v)
                for m in info["mgmt"]:
                    if m["scope"] == "import" or m["v"] is None:
                        continue
                    # Gradle publishes sibling constraints as dependencyManagement; they
                    # name the KMP root module, so apply them to its -android/-jvm parts too
                    for a2 in (m["a"], m["a"] + "-android", m["a"] + "-jvm"):
                        cons[(m["g"], a2)] = vmax(cons.get((m["g"], a2)), m["v"])
                edges[ga] = []
                for d in info["deps"]:
                    if d["scope"] not in ("compile", "runtime") or d["optional"] or excluded(d["g"], d["a"]):
                        continue
                    dga = (d["g"], d["a"])
                    edges[ga].append(dga)
                    req[dga] = vmax(req.get(dga), d["v"])
                    WHY.setdefault(dga, {})[f"{ga[0]}:{ga[1]}:{v}"] = d["v"]
                    nxt.append(dga)
            wave = nxt
        WHY_CONS.clear()
        WHY_CONS.update(cons)
        new = {ga: vmax(req.get(ga), cons.get(ga)) for ga in seen}
        new = {ga: SUBST.get((ga[0], ga[1], v), v) for ga, v in new.items()}
        if new == chosen:
            return chosen, edges
        chosen = new
    sys.exit("did not converge")


def main():
    args = sys.argv[1:]
    why = None
    if "--why" in args:  # --why group:artifact  prints who asks for which version
        i = args.index("--why")
        why = tuple(args[i + 1].split(":")[:2])
        del args[i:i + 2]
    seeds_file = args[0] if len(args) > 0 else "android-deps.txt"
    pom_file = args[1] if len(args) > 1 else "pom.xml"
    main_seeds, test_seeds, boms = [], [], []
    for line in open(seeds_file):
        line = line.split("#", 1)[0].strip()
        if not line:
            continue
        kind, _, coord = line.partition(" ") if line.split()[0] in ("test", "bom") else ("main", "", line)
        parts = coord.strip().split(":")
        g, a, v = parts[0], parts[1], (parts[2] if len(parts) > 2 else None)
        {"main": main_seeds, "test": test_seeds, "bom": boms}[kind].append((g, a, v))
    bom_cons = {}
    for g, a, v in boms:
        for m in read_pom(g, a, v)["mgmt"]:
            if m["v"]:
                for a2 in (m["a"], m["a"] + "-android", m["a"] + "-jvm"):
                    bom_cons[(m["g"], a2)] = vmax(bom_cons.get((m["g"], a2)), m["v"])
    fill = lambda s: [(g, a, v or bom_cons.get((g, a))) for g, a, v in s]
    chosen, edges = resolve(fill(main_seeds) + fill(test_seeds), bom_cons)
    if why:
        print(f"{why[0]}:{why[1]} -> {chosen.get(why)}; constraint {WHY_CONS.get(why)}")
        for r, v in sorted(WHY.get(why, {}).items(), key=lambda x: vkey(x[1] or "0")):
            print(f"  {str(v):>16}  asked by {r}")
        return
    # what main seeds reach (at the chosen versions) is compile scope, the rest test
    reach, todo = set(), [(g, a) for g, a, _ in main_seeds]
    while todo:
        ga = todo.pop()
        if ga not in reach:
            reach.add(ga)
            todo.extend(edges.get(ga, []))
    pom = open(pom_file).read()
    outside = re.sub(r"<!-- BEGIN aardeps.*?<!-- END aardeps -->", "", pom, flags=re.S)
    outside = re.sub(r"<dependencyManagement>.*?</dependencyManagement>", "", outside, flags=re.S)
    declared = set(re.findall(r"<groupId>([^<]+)</groupId>\s*<artifactId>([^<]+)</artifactId>", outside))
    lines = []
    for (g, a), v in sorted(chosen.items()):
        if (g, a) in declared:  # the pom declares it itself (junit, kotlin, robolectric, ...)
            continue
        pk = read_pom(g, a, v)["packaging"]
        if pk == "pom":
            continue
        typ = "aar" if pk == "aar" else "jar"
        scope = "" if (g, a) in reach else "<scope>test</scope>"
        lines.append(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
                     f"<type>{typ}</type>{scope}<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
                     f"</exclusion></exclusions></dependency>")
    block = "<!-- BEGIN aardeps (generated by tools/aardeps.py from android-deps.txt; do not edit) -->\n" + \
            "\n".join(lines) + "\n    <!-- END aardeps -->"
    new, n = re.subn(r"<!-- BEGIN aardeps.*?<!-- END aardeps -->", lambda m: block, pom, flags=re.S)
    if n != 1:
        sys.exit("pom.xml needs one <!-- BEGIN aardeps --> ... <!-- END aardeps --> block inside <dependencies>")
    open(pom_file, "w").write(new)
    print(f"{len(lines)} dependencies written ({sum('<scope>test' in l for l in lines)} test-only)")


if __name__ == "__main__":
    main()
