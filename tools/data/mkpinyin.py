# Collects the sample texts by book and version and hands them to mkpinyin.mjs, which writes the pinyin assets:
#   NODE_PATH=<dir with node_modules/pinyin-pro> python3 tools/data/mkpinyin.py src/main/assets
import json, os, subprocess, sys
here = os.path.dirname(os.path.abspath(__file__))
src = open(os.path.join(here, 'mkdb.py'), encoding='utf-8').read()
books = {}
exec(src[:src.index('out=sys.argv[1]')])
names = {i: full for i, (full, short, ch) in enumerate(books, 1)}
data = {'cuv': {}, 'ckjv': {}}
for style, rows in (('cuv', verses), ('ckjv', ckjv_verses)):
    for (b, c, v), t in sorted(rows.items()):
        data[style].setdefault(names[b], []).append(t)
subprocess.run(['node', os.path.join(here, 'mkpinyin.mjs'), sys.argv[1]], input=json.dumps(data).encode(), check=True)
