# Writes the sample annotation assets in the format AnnotationStore and BibleApp read:
#   annotations.json: {"books": {book: intro}, "chapters": {"b:c": summary}, "verses": {"b:c:v": note}, "refs": {"b:c:v": ["b:c:v", ...]}}
#   annotations/NN.abx: xz of "ANBK", version 1, the chapter notes ("b:c" -> text), then the sections
#   (chapter, first verse, verse count, whole-chapter flag, note, title), strings as varint length + UTF-8.
# python3 tools/data/mkannotations.py src/main/assets
import json, lzma, os, sys
from varstr import varint, string
out = sys.argv[1]
books = {"1": "创世记是摩西五经的第一卷，记载天地的创造、人的堕落，以及神拣选亚伯拉罕一家的开端。",
         "19": "诗篇是以色列的诗歌集，共一百五十篇，有赞美、祈求、认罪与感恩。",
         "43": "约翰福音见证耶稣是神的儿子，叫信他的人因他的名得生命。"}
chapters = {"1:1": "神用六日创造天地万物，第七日安息。", "19:23": "大卫以牧人的形象述说耶和华的看顾与供应。",
            "43:1": "太初就有的道成了肉身，施洗约翰为他作见证。"}
verses = {"1:1:1": "“起初”指时间的开端；创造的主是神自己。", "19:23:1": "“牧者”是古代近东对君王的常用称呼。",
          "43:1:1": "“道”原文是逻各斯，指神的话语与他的自我启示。"}
refs = {"1:1:1": ["43:1:1", "43:1:3"], "43:1:1": ["1:1:1"], "43:1:4": ["43:8:12"]}
sections = {1: ({"1:1": "本章以“神说……就有……”的节奏叙述创造，显出神话语的权能。"},
                [(1, 1, 2, 0, "第1–2节：创造的开端，地还是空虚混沌。", "创造的开端"),
                 (1, 3, 3, 0, "第3–5节：头一日，神创造光，又把光暗分开。", "头一日")]),
            19: ({"19:23": "这篇诗从草场写到殿中，一路都有耶和华同行。"},
                 [(23, 1, 3, 0, "第1–3节：牧人的供应与引导。", "牧人的看顾"), (23, 4, 3, 0, "第4–6节：在幽谷中同在，一生有恩惠慈爱随着。", "同在与恩惠")]),
            43: ({"43:1": "序言把耶稣介绍为永恒的道与人的光。"},
                 [(1, 1, 5, 0, "第1–5节：道的永恒、创造与生命之光。", "道与光"), (1, 1, 2, 0, "第1–2节：道与神同在，道就是神。", "道就是神")])}

with open(os.path.join(out, "annotations.json"), "w", encoding="utf-8") as f:
    json.dump({"books": books, "chapters": chapters, "verses": verses, "refs": refs}, f, ensure_ascii=False)
os.makedirs(os.path.join(out, "annotations"), exist_ok=True)
for book, (notes, records) in sections.items():
    body = bytearray(b"ANBK\x01") + varint(len(notes))
    for k, v in notes.items(): body += string(k) + string(v)
    body += varint(len(records))
    for chapter, start, length, full, note, title in records:
        body += varint(chapter) + varint(start) + varint(length) + bytes([full]) + string(note) + string(title)
    with open(os.path.join(out, "annotations", "%02d.abx" % book), "wb") as f:
        f.write(lzma.compress(bytes(body), format=lzma.FORMAT_XZ))
