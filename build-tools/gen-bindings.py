#!/usr/bin/env python3
"""Does the data-binding step of the Android build for src/main/res: each layout whose root is
<layout> loses its <layout>/<data> wrapper and its @{...} attributes, and its root gets the tag
"<folder>/<name>_0" that the binding classes look for (a view without id that binds expressions
gets "binding_N"). For these layouts it writes the binding classes (XBinding with a final field
per view id, an <include>d binding layout as its binding, a field and setter per variable;
XBindingImpl that finds them and whose executeBindings applies the expressions, observing the
LiveData they read) that src/main/java
does not already hold, each package's DataBinderMapperImpl that the sources lack, the app's
androidx.databinding.DataBinderMapperImpl and DataBindingComponent, as the generator would.
A layout's package is <data class="..."> if given, else the package of a source file that names
its binding class, else that of the R a source file reads the layout from, else the manifest's.
The build holds the sources less EXCLUDES (a list of globs), stubs/ and what this writes.
Usage: gen-bindings.py RES_IN RES_OUT SRC_DIR OUT_DIR EXCLUDES"""
import fnmatch
import glob, os, re, shutil, sys
from itertools import accumulate
import xml.etree.ElementTree as ET

res_in, res_out, src, out, excludes = sys.argv[1:6]
A = "http://schemas.android.com/apk/res/android"
for p, u in (("android", A), ("app", "http://schemas.android.com/apk/res-auto"),
             ("tools", "http://schemas.android.com/tools")):
    ET.register_namespace(p, u)
APP = "com.ixtatro.xthk"
for f in open(os.path.join(out, ".generated")).read().split() if os.path.exists(os.path.join(out, ".generated")) else []:
    if os.path.exists(os.path.join(out, f)):
        os.remove(os.path.join(out, f))  # what an earlier run wrote
shutil.rmtree(res_out, ignore_errors=True)
shutil.copytree(res_in, res_out)
INCLUDE_BASE = 100  # above any layout's own tag numbers
camel = lambda s: re.sub(r"_(\w)", lambda m: m.group(1).upper(), s)
klass = lambda name: "".join(w[:1].upper() + w[1:] for w in name.split("_")) + "Binding"
sources = {}
for f in glob.glob(src + "/**/*.*", recursive=True):
    if f.endswith((".kt", ".java")):
        sources[os.path.relpath(f, src)] = open(f, encoding="utf-8", errors="replace").read()
have = lambda fqn: fqn.replace(".", "/") + ".java" in sources or fqn.replace(".", "/") + ".kt" in sources
deps = os.path.join(src, "../../../android-deps/target/classes")
globs = [l.strip() for l in open(excludes) if l.strip()]
stubs = set()  # the classes that stubs/ declares, as package paths
for f in glob.glob(os.path.join(src, "../../../stubs/*/**/*.*"), recursive=True):
    if f.endswith((".kt", ".java")) and "/server/" not in f:
        text = open(f).read()
        pkg = re.search(r"^package ([\w.]+)", text, re.M).group(1).replace(".", "/")
        stubs |= {f"{pkg}/{n}{x}" for n in re.findall(r"^(?:\w+ )*(?:class|object|interface) (\w+)", text, re.M)
                  for x in (".java", ".kt")}
written = set()


def in_build(fqn):
    rel = [fqn.replace(".", "/") + x for x in (".java", ".kt")]
    return any((r in sources and not any(fnmatch.fnmatch(r, g) for g in globs)) or r in stubs or r in written
               for r in rel)



def available(t):  # a type the build holds: the platform's, a library's, or a source file in the build
    t = t.split("<")[0]
    return (t.startswith(("android.", "androidx.", "java.")) or "." not in t or in_build(t)
            or os.path.exists(os.path.join(deps, t.replace(".", "/") + ".class")))


def jtype(tag):
    if "." in tag:
        return tag
    if tag in ("View", "ViewGroup", "SurfaceView", "TextureView"):
        return "android.view." + tag
    if tag == "ViewStub":
        return "androidx.databinding.ViewStubProxy"
    if tag == "WebView":
        return "android.webkit.WebView"
    return "android.widget." + tag


def package_of(cls, name, data):
    c = data.get("class") if data is not None else None
    if c and "." in c.lstrip("."):
        return c.lstrip(".").rsplit(".", 1)[0]
    for rel, text in sources.items():
        m = re.search(r"\b([\w.]+)\.databinding\.%s(Impl)?\b" % cls, text)
        if m:
            return m.group(1)
        if rel.endswith("/databinding/%s.java" % cls) or rel.endswith("/databinding/%sImpl.java" % cls):
            return rel.rsplit("/databinding/", 1)[0].replace("/", ".")
    for text in sources.values():  # else the package whose R the layout is read from
        if re.search(r"\bR\.layout\.%s\b" % name, text):
            m = re.search(r"^import ([\w.]+)\.R$", text, re.M) or re.search(r"^package ([\w.]+)", text, re.M)
            return m.group(1)
    return APP


layouts = {}  # package -> {name: (cls, [folders], fields, variables)}
for f in sorted(glob.glob(res_out + "/layout*/*.xml")):
    tree = ET.parse(f)
    root = tree.getroot()
    if root.tag != "layout":
        continue
    folder, name = os.path.basename(os.path.dirname(f)), os.path.basename(f)[:-4]
    data = root.find("data")
    variables = [(v.get("name"), v.get("type")) for v in (data.findall("variable") if data is not None else [])]
    imports = {i.get("alias") or i.get("type").rsplit(".", 1)[1]: i.get("type")
               for i in (data.findall("import") if data is not None else [])}
    variables = [(n, imports.get(t, t)) for n, t in variables]
    view = [c for c in root if c.tag != "data"][0]
    for k, v in list(view.attrib.items()):
        if k.startswith("xmlns"):
            del view.attrib[k]
    fields, exprs = [], []  # exprs: (element, attribute, expression, two-way)
    for i, e in enumerate(view.iter()):
        for k, v in list(e.attrib.items()):
            if v.startswith(("@{", "@={")):
                del e.attrib[k]
                exprs.append((e, k.split("}")[-1], v[v.index("{") + 1:-1].strip(), v.startswith("@={")))
        vid = e.get(f"{{{A}}}id", "")
        if vid.startswith("@+id/") or vid.startswith("@id/"):
            t = "@" + e.get("layout", "").split("/")[-1] if e.tag == "include" else jtype(e.get("class") if e.tag == "view" else e.tag)
            fields.append((camel(vid.split("/")[1]), vid.split("/")[1], t, e is view))
    # A view whose attributes bind expressions is reached by its field, the root, or a "binding_N" tag.
    tagged, targets = [], {}
    # An included layout's own "binding_N" tags are met too when this layout's views are mapped (the
    # first view found takes a slot): a layout with includes numbers its slots above theirs.
    base = INCLUDE_BASE if any(f[2].startswith("@") for f in fields) else 0
    for e, _, _, _ in exprs:
        if id(e) in targets:
            continue
        vid = e.get(f"{{{A}}}id", "")
        if e is view:
            targets[id(e)] = f"(({jtype(e.get('class') if e.tag == 'view' else e.tag)}) getRoot())"
        elif vid.startswith(("@+id/", "@id/")):
            targets[id(e)] = "this." + camel(vid.split("/")[1])
        else:
            n = base + 1 + len([f for f in fields if not f[3]]) + len(tagged)
            e.set(f"{{{A}}}tag", f"binding_{n}")
            tagged.append((n, jtype(e.get("class") if e.tag == "view" else e.tag)))
            targets[id(e)] = f"this.mboundView{n}"
    exprs = [(targets[id(e)], a, x, w) for e, a, x, w in exprs]
    if view.get(f"{{{A}}}tag") is None:
        view.set(f"{{{A}}}tag", f"{folder}/{name}_0")
    ET.ElementTree(view).write(f, encoding="utf-8", xml_declaration=True)
    cls = (data.get("class") if data is not None and data.get("class") else klass(name)).rsplit(".", 1)[-1]
    pkg = package_of(cls, name, data)
    entry = layouts.setdefault(pkg, {}).setdefault(name, [cls, [], fields, variables, exprs, tagged, base])
    entry[1].append(folder)


def write(fqn, text):
    written.add(fqn.replace(".", "/") + ".java")
    path = os.path.join(out, fqn.replace(".", "/") + ".java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w").write(text)


BASE = """package {pkg}.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class {cls} extends ViewDataBinding {{
{fields}{vars}
  protected {cls}(Object _bindingComponent, View _root, int _localFieldCount{params}) {{
    super(_bindingComponent, _root, _localFieldCount);
{assign}  }}
{setters}
  @NonNull
  public static {cls} inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {{
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }}

  @NonNull
  public static {cls} inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {{
    return ViewDataBinding.<{cls}>inflateInternal(inflater, {pkg}.R.layout.{name}, root, attachToRoot, component);
  }}

  @NonNull
  public static {cls} inflate(@NonNull LayoutInflater inflater) {{
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }}

  public static {cls} bind(@NonNull View view) {{
    return ({cls})bind(DataBindingUtil.getDefaultComponent(), view, {pkg}.R.layout.{name});
  }}
}}
"""

IMPL = """package {pkg}.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class {cls}Impl extends {cls} {{
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {{
        sViewsWithIds = new SparseIntArray();
{ids}    }}
{bound}
    private long mDirtyFlags = -1L;

    public {cls}Impl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {{
        this(bindingComponent, root, mapBindings(bindingComponent, root, {count}, null, sViewsWithIds));
    }}
    private {cls}Impl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {{
        super(bindingComponent, root, {locals}{args});
{stubs}{boundset}        setRootTag(root);
        invalidateAll();
    }}

    @Override
    public void invalidateAll() {{
        synchronized(this) {{
            mDirtyFlags = 1L;
        }}
        requestRebind();
    }}

    @Override
    public boolean hasPendingBindings() {{
        synchronized(this) {{
            return mDirtyFlags != 0;
        }}
    }}

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {{
{setvar}        return false;
    }}
{vsetters}
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {{
        synchronized(this) {{
            mDirtyFlags = 1L;
        }}
        return true;
    }}

    @Override
    protected void executeBindings() {{
        synchronized(this) {{
            mDirtyFlags = 0;
        }}
{execute}    }}
{helpers}{own}}}
"""

# What a read of a layout's property gives: a LiveData is observed (under its own local field id) and
# read, anything else read as is.
HELPERS = """
    private Object _lv(int localFieldId, Object value) {
        if (value instanceof androidx.lifecycle.LiveData) {
            updateLiveDataRegistration(localFieldId, (androidx.lifecycle.LiveData<?>) value);
            return ((androidx.lifecycle.LiveData<?>) value).getValue();
        }
        updateLiveDataRegistration(localFieldId, null);
        return value;
    }

    private static boolean _bool(Object value) {
        return Boolean.TRUE.equals(value);
    }

    private static int _int(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    private static CharSequence _text(Object value) {
        return value == null ? null : value instanceof CharSequence ? (CharSequence) value : String.valueOf(value);
    }
"""

# In a layout with includes, mapBindings (given no included layouts) also walks the included
# layouts' views and gives a slot the first view of its id: an own view is looked up outside them.
OWN = """
    private static View _own(View view, int id, boolean top) {
        if (!top && view.getTag() instanceof String && ((String) view.getTag()).startsWith("layout/")) return null;
        if (view.getId() == id) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = _own(((android.view.ViewGroup) view).getChildAt(i), id, false);
                if (found != null) return found;
            }
        }
        return null;
    }
"""


def split_top(x, sep):  # x split at sep outside brackets
    depth, parts, cur = 0, [], ""
    for c in x:
        depth += c in "(" and 1 or c in ")" and -1 or 0
        if c == sep and depth == 0:
            parts.append(cur)
            cur = ""
        else:
            cur += c
    return parts + [cur]


def getter(prop):  # a Kotlin property's getter
    return prop + "()" if re.match(r"is[A-Z]", prop) else "get" + prop[0].upper() + prop[1:] + "()"


def java_expr(x, pkg, names, reads):
    """An @{...} expression as Java giving an Object; reads collects the property reads (LiveData ids)."""
    x = x.strip()
    if x.startswith("(") and all(d > 0 for d in accumulate({"(": 1, ")": -1}.get(c, 0) for c in x[:-1])) and x.endswith(")"):
        return java_expr(x[1:-1], pkg, names, reads)
    q = split_top(x, "?")
    if len(q) == 2:
        a, b = split_top(q[1], ":")
        return (f"(_bool({java_expr(q[0], pkg, names, reads)}) ? {java_expr(a, pkg, names, reads)}"
                f" : {java_expr(b, pkg, names, reads)})")
    m = re.fullmatch(r"String\.valueOf\((.*)\)", x)
    if m:
        return f"(Object) String.valueOf({java_expr(m.group(1), pkg, names, reads)})"
    m = re.fullmatch(r"@color/(\w+)", x)
    if m:
        return f"(Object) getColorFromResource(getRoot(), {pkg}.R.color.{m.group(1)})"
    m = re.fullmatch(r"(?:android\.view\.)?View\.([A-Z_]+)", x)
    if m:
        return f"(Object) android.view.View.{m.group(1)}"
    m = re.fullmatch(r"(\w+)(?:\.(\w+)(\(\))?)?", x)
    if m and m.group(1) in names:
        var = "m" + m.group(1)[0].upper() + m.group(1)[1:]
        if not m.group(2):
            return f"(Object) {var}"
        if m.group(3):
            return f"({var} == null ? null : (Object) {var}.{m.group(2)}())"
        key = f"{m.group(1)}.{m.group(2)}"
        if key not in reads:
            reads.append(key)
        return f"_lv({reads.index(key)}, {var} == null ? null : (Object) {var}.{getter(m.group(2))})"
    raise SystemExit(f"gen-bindings: expression form not handled: @{{{x}}}")


def java_apply(view, attr, x, two_way, pkg, names, reads):
    """The statement that applies one bound attribute to its view."""
    m = re.fullmatch(r"\(\s*\)\s*->\s*(\w+)\.(\w+)\(\)", x)
    if attr == "onClick" and m:
        var = "m" + m.group(1)[0].upper() + m.group(1)[1:]
        return f"        {view}.setOnClickListener(v -> {{ if ({var} != null) {var}.{m.group(2)}(); }});\n"
    if attr == "onClick" and x in names:  # a View.OnClickListener variable
        return f"        {view}.setOnClickListener(m{x[0].upper() + x[1:]});\n"
    value = java_expr(x, pkg, names, reads)
    if attr == "text":
        line = f"        androidx.databinding.adapters.TextViewBindingAdapter.setText({view}, _text({value}));\n"
        if two_way:  # edits go back into the MutableLiveData the text is read from
            var, prop = x.split(".")
            var = "m" + var[0].upper() + var[1:]
            line += (f"        androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher({view}, null, null, null, () -> {{\n"
                     f"            Object target = {var} == null ? null : (Object) {var}.{getter(prop)};\n"
                     f"            if (target instanceof androidx.lifecycle.MutableLiveData) ((androidx.lifecycle.MutableLiveData<String>) target)"
                     f".setValue(androidx.databinding.adapters.TextViewBindingAdapter.getTextString({view}));\n"
                     f"        }});\n")
        return line
    if attr in ("visibility", "textColor"):
        return f"        {view}.set{attr[0].upper() + attr[1:]}(_int({value}));\n"
    if attr == "adapter":  # a list's adapter
        return f"        {view}.setAdapter((androidx.recyclerview.widget.RecyclerView.Adapter) {value});\n"
    if attr in ("enabled", "selected", "checked"):
        return f"        {view}.set{attr[0].upper() + attr[1:]}(_bool({value}));\n"
    raise SystemExit(f"gen-bindings: bound attribute not handled: {attr}")


def binding(pkg, name, cls, fields, variables, exprs, tagged, base):
    if not all(t in included or available(t) for t in [f[2] for f in fields] + [v[1] for v in variables]):
        return False  # left out, as the layout's own views or variables are
    fields = sorted(fields, key=lambda f: f[0])
    slot = {f[1]: (0 if f[3] else i) for i, f in enumerate([f for f in fields if not f[3]], base + 1)}
    for f in fields:
        if f[3]:
            slot[f[1]] = 0
    if not have(f"{pkg}.databinding.{cls}"):
        write(f"{pkg}.databinding.{cls}", BASE.format(
            pkg=pkg, cls=cls, name=name,
            fields="".join(f"  @NonNull\n  public final {t} {n};\n\n" for n, _, t, _ in fields),
            vars="".join(f"  @Nullable\n  protected {t} m{n[0].upper() + n[1:]};\n\n" for n, t in variables),
            params="".join(f",\n      {t} {n}" for n, _, t, _ in fields),
            assign="".join(f"    this.{n} = {n};\n" for n, _, _, _ in fields),
            setters="".join(f"\n  public abstract void set{n[0].upper() + n[1:]}(@Nullable {t} {n});\n\n"
                            f"  @Nullable\n  public {t} get{n[0].upper() + n[1:]}() {{\n    return m{n[0].upper() + n[1:]};\n  }}\n"
                            for n, t in variables)))
    if not have(f"{pkg}.databinding.{cls}Impl"):
        br = f"{pkg}.BR" if have(f"{pkg}.BR") else None
        in_br = lambda n: br and re.search(rf"\b{n}\b", sources.get(br.replace('.', '/') + '.java', ""))
        names, reads = {n for n, _ in variables}, []
        execute = "".join(java_apply(v, a, x, w, pkg, names, reads) for v, a, x, w in exprs)
        write(f"{pkg}.databinding.{cls}Impl", IMPL.format(
            pkg=pkg, cls=cls, count=base + 1 + len([f for f in fields if not f[3]]) + len(tagged), locals=len(reads),
            bound="".join(f"    private final {t} mboundView{n};\n" for n, t in tagged),
            boundset="".join(f"        this.mboundView{n} = ({t}) bindings[{n}];\n" for n, t in tagged),
            execute=execute, helpers=HELPERS if exprs else "", own=OWN if base else "",
            ids="".join(f"        sViewsWithIds.put({pkg}.R.id.{i}, {slot[i]});\n" for _, i, _, r in fields if not r),
            args="".join(
                f"\n            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[{slot[i]}])"
                if t.endswith("ViewStubProxy") else f"\n            , {t}.bind((View) bindings[{slot[i]}])" if t in included
                else f"\n            , ({t}) _own(root, {pkg}.R.id.{i}, true)" if base and not r
                else f"\n            , ({t}) bindings[{slot[i]}]" for _, i, t, r in fields),
            stubs="".join(f"        this.{n}.setContainingBinding(this);\n" for n, _, t, _ in fields if t.endswith("ViewStubProxy")),
            setvar="".join(f"        if ({br}.{n} == variableId) {{\n            set{n[0].upper() + n[1:]}(({t}) variable);\n            return true;\n        }}\n"
                           for n, t in variables if in_br(n)),
            vsetters="".join(f"\n    public void set{n[0].upper() + n[1:]}(@Nullable {t} {n}) {{\n        this.m{n[0].upper() + n[1:]} = {n};\n"
                             f"        synchronized(this) {{\n            mDirtyFlags = 1L;\n        }}\n"
                             + (f"        notifyPropertyChanged({br}.{n});\n" if in_br(n) else "") +
                             f"        super.requestRebind();\n    }}\n"
                             for n, t in variables)))
    return True


MAPPER = """package {pkg};

import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {{
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {{
    Object tag = view.getTag();
{cases}    return null;
  }}

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {{
    return null;
  }}

  @Override
  public int getLayoutId(String tag) {{
{tags}    return 0;
  }}

  @Override
  public String convertBrIdToString(int localId) {{
    return null;
  }}

  @Override
  public List<DataBinderMapper> collectDependencies() {{
    return new ArrayList<DataBinderMapper>();
  }}
}}
"""

# An <include> with an id is a field of the included layout's binding class (a View if it has none).
bound = {n: f"{p}.databinding.{c[0]}" for p, items in layouts.items() for n, c in items.items()}
included = set(bound.values())
for items in layouts.values():
    for entry in items.values():
        entry[2] = [(n, i, bound.get(t[1:], "android.view.View") if t.startswith("@") else t, r) for n, i, t, r in entry[2]]
for pkg, items in layouts.items():
    for name, (cls, folders, fields, variables, exprs, tagged, base) in list(items.items()):
        if not binding(pkg, name, cls, fields, variables, exprs, tagged, base) or not in_build(f"{pkg}.databinding.{cls}Impl"):
            del items[name]
own_app_mapper = in_build(f"{APP}.DataBinderMapperImpl")
mapped = {m.group(1) for t in sources.values() for m in re.finditer(r"new (com\.[\w.]+)\.DataBinderMapperImpl\(\)", t)}
for pkg in sorted(set(layouts) | mapped):
    # A package's own mapper maps its layouts; while it is left out of the build, one is written for
    # the layouts whose binding classes the build holds.
    if in_build(f"{pkg}.DataBinderMapperImpl"):
        continue
    items = layouts.get(pkg, {})
    write(f"{pkg}.DataBinderMapperImpl", MAPPER.format(
        pkg=pkg,
        cases="".join(f"    if (layoutId == {pkg}.R.layout.{n} && \"{fo}/{n}_0\".equals(tag)) {{\n"
                      f"      return new {pkg}.databinding.{c}Impl(component, view);\n    }}\n"
                      for n, (c, fos, *_) in items.items() for fo in fos),
        tags="".join(f"    if (\"{fo}/{n}_0\".equals(tag)) {{\n      return {pkg}.R.layout.{n};\n    }}\n"
                     for n, (_, fos, *_) in items.items() for fo in fos)))
# The app's mapper collects the others; while it is left out of the build, they are added here.
app_mapper = own_app_mapper
write("androidx.databinding.DataBinderMapperImpl", "package androidx.databinding;\n\n"
      "public class DataBinderMapperImpl extends MergedDataBinderMapper {\n  DataBinderMapperImpl() {\n" +
      "".join(f"    addMapper(new {p}.DataBinderMapperImpl());\n" for p in ([APP] if app_mapper else sorted(
          p for p in set(layouts) | mapped if os.path.exists(os.path.join(out, p.replace(".", "/"), "DataBinderMapperImpl.java"))))) +
      "  }\n}\n")
write("androidx.databinding.DataBindingComponent", """package androidx.databinding;

public interface DataBindingComponent {
}
""")
open(os.path.join(out, ".generated"), "w").write("\n".join(sorted(written)) + "\n")
