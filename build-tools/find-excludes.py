#!/usr/bin/env python3
"""Finds which own files compile with what the build holds: kotlinc and javac run over src/main/java
(and stubs/), every file with an error goes on the list, until both pass. Writes
build-tools/compile-excludes.txt and the "Left out" section of README.md (each file, and the first
name it lacks). Run after `mvn -B -pl app generate-sources` (it needs app/target/filtered-src for R and the
data-binding classes, and the Glide classes that kapt writes).
Usage: python3 build-tools/find-excludes.py [GLOB ...]
With globs, only the listed files that match them are tried again; the rest of the list stays."""
import fnmatch, sys
import collections, glob, os, re, shutil, subprocess, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "src/main/java") + "/"
STUBS = os.path.join(ROOT, "stubs") + "/"
GEN = os.path.join(ROOT, "app/target/filtered-src")
M2 = os.path.expanduser("~/.m2/repository")
KV = "2.2.21"
tmp = tempfile.mkdtemp(prefix="find-excludes-")
subprocess.run(["mvn", "-B", "-q", "-pl", "android-deps", "dependency:build-classpath", f"-Dmdep.outputFile={tmp}/cp"],
               cwd=ROOT, check=True)
cp = [p for p in open(f"{tmp}/cp").read().strip().split(":") if p.endswith(".jar")] + [
    os.path.join(ROOT, "android-deps/target/classes"),
    glob.glob(f"{M2}/org/robolectric/android-all/15-robolectric-14663667-2/*.jar")[0]]
kc = [sorted(glob.glob(f"{M2}/org/jetbrains/{p}"))[-1] for p in (
    f"kotlin/kotlin-compiler-embeddable/{KV}/*{KV}.jar", f"kotlin/kotlin-stdlib/{KV}/*{KV}.jar",
    f"kotlin/kotlin-script-runtime/{KV}/*{KV}.jar", f"kotlin/kotlin-daemon-embeddable/{KV}/*{KV}.jar",
    "intellij/deps/trove4j/*/*.jar", "kotlin/kotlin-reflect/*/*.jar", "kotlinx/kotlinx-coroutines-core-jvm/1.8.*/*.jar", "annotations/13.0/*.jar")]
own = lambda f: f.endswith((".kt", ".java"))
allf = sorted(os.path.relpath(p, SRC) for p in glob.glob(SRC + "**/*", recursive=True) if os.path.isfile(p))
stubs = [p for p in glob.glob(STUBS + "**/*", recursive=True) if own(p) and "/server/" not in p]
excluded, why = set(), {}
if sys.argv[1:]:
    listed = {l.strip() for l in open(os.path.join(ROOT, "build-tools/compile-excludes.txt")) if l.strip()}
    excluded = {f for f in allf if any(fnmatch.fnmatch(f, l) for l in listed)
                and not any(fnmatch.fnmatch(f, g) for g in sys.argv[1:])}
    why = dict(re.findall(r"^- needs `([^`]*)`: (.*)$", open(os.path.join(ROOT, "README.md")).read(), re.M))
    why = {f: n for n, fs in why.items() for f in fs.split(", ") if f in excluded}

def errors(out, sym_lines):
    bad = {}
    lines = out.split("\n")
    for i, line in enumerate(lines):
        m = re.match(r"^(/\S+?\.(?:kt|java)):(\d+)(?::\d+)?: error:? (.*)", line)
        if not (m and m.group(1).startswith(SRC)):
            continue
        f, msg = m.group(1)[len(SRC):], m.group(3).strip()
        if f in bad:
            continue
        src = open(SRC + f, encoding="utf-8", errors="replace").read().split("\n")[int(m.group(2)) - 1].strip()
        imp = re.match(r"import (\S+?);?$", src)
        name = re.search(r"unresolved reference '(\w+)'", msg)
        if imp and re.search("unresolved|does not exist|cannot find symbol", msg):
            bad[f] = imp.group(1)
        elif name:
            bad[f] = name.group(1)
        elif "cannot find symbol" in msg and sym_lines:
            s = next((t for t in lines[i + 1:i + 4] if "symbol:" in t), "")
            bad[f] = s.split()[-1] if s else msg
        else:
            bad[f] = None if "does not exist" not in msg else msg.split()[1]
            bad[f] = bad[f] or msg
    return bad

while True:
    # the data-binding step again, for what is left out now
    open(f"{tmp}/excludes", "w").write("".join(f + "\n" for f in excluded))
    subprocess.run(["python3", os.path.join(ROOT, "build-tools/gen-bindings.py"), os.path.join(ROOT, "src/main/res"),
                    f"{tmp}/res", SRC, GEN, f"{tmp}/excludes"], check=True)
    rfiles = [p for p in glob.glob(GEN + "/**/R.java", recursive=True) if not os.path.exists(SRC + os.path.relpath(p, GEN))]
    rfiles += [os.path.join(GEN, f) for f in open(os.path.join(GEN, ".generated")).read().split()]
    rfiles += glob.glob(os.path.join(ROOT, "app/target/generated-sources/kapt/compile/**/*.java"), recursive=True)
    inc = [SRC + f for f in allf if f not in excluded and own(f)]
    kt = [f for f in inc + stubs if f.endswith(".kt")]
    jv = [f for f in inc + stubs if f.endswith(".java")] + rfiles
    shutil.rmtree(f"{tmp}/k", ignore_errors=True)
    open(f"{tmp}/kargs", "w").write("\n".join(
        ["-no-reflect", "-no-stdlib", "-jvm-target", "17", "-language-version", "2.0", "-api-version", "2.0",
         "-Xnullability-annotations=@android.annotation:ignore", "-nowarn",
         f"-Xplugin={M2}/org/jetbrains/kotlin/kotlin-parcelize-compiler/{KV}/kotlin-parcelize-compiler-{KV}.jar", "-d", f"{tmp}/k",
         "-cp", ":".join(cp + [kc[1]])] + kt + jv))
    r = subprocess.run(["java", "-Xmx6g", "-cp", ":".join(kc), "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler",
                        f"@{tmp}/kargs"], capture_output=True, text=True, cwd=tmp)
    open(f"{tmp}/last-kotlinc.log", "w").write(r.stdout + r.stderr)
    bad = errors(r.stdout + r.stderr, False)
    if not bad:
        if r.returncode:
            raise SystemExit((r.stdout + r.stderr)[-3000:])
        open(f"{tmp}/jargs", "w").write("\n".join(
            ["-d", f"{tmp}/j", "-Xmaxerrs", "100000", "-nowarn", "-proc:none", "-cp", ":".join(cp + [f"{tmp}/k"])] + jv))
        r = subprocess.run(["javac", f"@{tmp}/jargs"], capture_output=True, text=True, cwd=tmp)
        bad = errors(r.stdout + r.stderr, True)
        if not bad:
            if r.returncode:
                raise SystemExit((r.stdout + r.stderr)[-3000:])
            break
    for f, n in bad.items():
        why.setdefault(f, n)
    excluded |= set(bad)
    print(f"left out so far: {len(excluded)}", flush=True)

pattern = lambda f: re.sub(r"/[^/]*\$\$[^/]*$", "/**", f)  # Ant reads $$ as $
open(os.path.join(ROOT, "build-tools/compile-excludes.txt"), "w").write(
    "".join(pattern(f) + "\n" for f in sorted(excluded | {f for f in allf if not own(f)})))
groups = collections.defaultdict(list)
for f in excluded:
    groups[why[f]].append(f)
section = "".join(f"- needs `{n}`: " + ", ".join(sorted(fs)) + "\n"
                  for n, fs in sorted(groups.items(), key=lambda kv: (-len(kv[1]), kv[0])))
readme = os.path.join(ROOT, "README.md")
text = open(readme).read()
a = text.index("<!-- BEGIN left out -->") + len("<!-- BEGIN left out -->")
b = text.index("<!-- END left out -->")
open(readme, "w").write(text[:a] + "\n" + section + text[b:])
print(f"in the build: {len(allf) - len(excluded)} of {len(allf)} files")
