# Writes the sample CBOL study assets in the formats the app/book loaders read:
#   cbol/meta.json (plain JSON, CbolMetaLoader): sourceName, cbolUpdatedDate, parsingUpdatedDate.
#   cbol/book/NN.cbx (BookRepository.loadBook): xz of "CBBK", version 1, the paragraphs (chapter, verse,
#     CUV text with Strong's tags <WH430>, untranslated {<WH853>}, morphology (8804)), then the interlinear
#     headings (chapter, verse, original lines, Chinese lines, note, words: wid, text, entry, analysis,
#     remark indices into the parsing lexicon).
#   cbol/dict_ot.cbx, cbol/dict_nt.cbx (DictionaryEntryLoader): xz of a 4-byte magic, version 1, entries
#     (key, morph flag, original word, text). The loader's magic is blanked in the source, so these
#     files carry "????" there and the loader cannot read them; the parsing lexicon's paths are blanked
#     too, so none is written.
# Strings are varint length + UTF-8.
# python3 tools/data/mkcbol.py src/main/assets
import json, lzma, os, sys
from varstr import varint, string
out = os.path.join(sys.argv[1], "cbol")

paragraphs = {
    1: {(1, 1): "起初<WH7225>，神<WH430>创造<WH1254>(8804){<WH853>}天<WH8064>{<WH853>}地<WH776>。",
        (1, 2): "地<WH776>是<WH1961>(8804)空虚<WH8414>混沌<WH922>，渊<WH8415>面<WH6440>黑暗<WH2822>；神<WH430>的灵<WH7307>运行<WH7363>(8764)在水<WH4325>面<WH6440>上。",
        (1, 3): "神<WH430>说<WH559>(8799)：“要有<WH1961>(8799)光<WH216>”，就有了<WH1961>(8799)光<WH216>。",
        (1, 4): "神<WH430>看<WH7200>(8799)光<WH216>是好的<WH2896>，就把光<WH216>暗<WH2822>分开<WH914>(8686)了。",
        (1, 5): "神<WH430>称<WH7121>(8799)光<WH216>为“昼<WH3117>”，称<WH7121>(8804)暗<WH2822>为“夜<WH3915>”。有晚上<WH6153>，有<WH1961>(8799)早晨<WH1242>，这是头<WH259>一日<WH3117>。"},
    19: {(23, 1): "（大卫<WH1732>的诗<WH4210>。）耶和华<WH3068>是我的牧者<WH7462>(8802)，我必不<WH3808>致缺乏<WH2637>(8799)。",
         (23, 2): "他使我躺卧<WH7257>(8686)在青<WH1877>草<WH4999>地上，领<WH5095>(8762)我在可安歇的<WH4496>水<WH4325>边<WH5921>。",
         (23, 3): "他使我的灵魂<WH5315>苏醒<WH7725>(8787)，为自己的名<WH8034>引导<WH5148>(8686)我走义<WH6664>路<WH4570>。",
         (23, 4): "我虽然<WH1571>行过<WH3212>(8799)死荫<WH6757>的幽谷<WH1516>，也不<WH3808>怕<WH3372>(8799)遭害<WH7451>，因为你<WH859>与我同在；你的杖<WH7626>，你的竿<WH4938>，都安慰<WH5162>(8762)我。",
         (23, 5): "在我敌人<WH6887>(8802)面前<WH5048>，你为我摆设<WH6186>(8799)筵席<WH7979>；你用油<WH8081>膏了<WH1878>(8765)我的头<WH7218>，使我的福杯<WH3563>满溢<WH7310>。",
         (23, 6): "我一生<WH3117>一世<WH2416>必有恩惠<WH2896>慈爱<WH2617>随着<WH7291>(8799)我；我且要住<WH3427>(8804)在耶和华<WH3068>的殿<WH1004>中，直到永远<WH753><WH3117>。"},
    43: {(1, 1): "太初<WG746>有<WG2258>(5713)道<WG3056>，道<WG3056>与<WG4314>神<WG2316>同在<WG2258>(5713)，道<WG3056>就是<WG2258>(5713)神<WG2316>。",
         (1, 2): "这<WG3778>道太初<WG746>与<WG4314>神<WG2316>同在<WG2258>(5713)。",
         (1, 3): "万物<WG3956>是藉着<WG1223>他<WG846>造<WG1096>(5633)的；凡被造的<WG1096>(5754)，没有<WG3761>一样<WG1520>不是藉着<WG1223>他<WG846>造的<WG1096>(5633)。",
         (1, 4): "生命<WG2222>在<WG1722>他<WG846>里头<WG2258>(5713)，这生命<WG2222>就是<WG2258>(5713)人<WG444>的光<WG5457>。",
         (1, 5): "光<WG5457>照<WG5316>(5719)在<WG1722>黑暗<WG4653>里，黑暗<WG4653>却不<WG3756>接受<WG2638>(5627)光。"},
}

# (original lines, Chinese lines, note, words as (wid, text)); each word's lexicon indices are its position.
headings = {
    1: {(1, 1): (["בְּרֵאשִׁית בָּרָא אֱלֹהִים אֵת הַשָּׁמַיִם וְאֵת הָאָרֶץ׃"], ["起初，神创造天地。"], "",
                 [(1, "בְּרֵאשִׁית"), (2, "בָּרָא"), (3, "אֱלֹהִים"), (4, "אֵת"), (5, "הַשָּׁמַיִם"), (6, "וְאֵת"), (7, "הָאָרֶץ")])},
    43: {(1, 1): (["Ἐν ἀρχῇ ἦν ὁ λόγος,", "καὶ ὁ λόγος ἦν πρὸς τὸν θεόν,", "καὶ θεὸς ἦν ὁ λόγος."],
                  ["太初有道，", "道与神同在，", "道就是神。"], "",
                  [(1, "Ἐν"), (2, "ἀρχῇ"), (3, "ἦν"), (4, "ὁ"), (5, "λόγος"), (6, "καὶ"), (7, "ὁ"), (8, "λόγος"), (9, "ἦν"),
                   (10, "πρὸς"), (11, "τὸν"), (12, "θεόν"), (13, "καὶ"), (14, "θεὸς"), (15, "ἦν"), (16, "ὁ"), (17, "λόγος")])},
}

# key (normalized code), morph flag, original word, text: a title line, then part of speech, origin and senses.
dict_ot = [
    ("07225", 0, "רֵאשִׁית", "7225 רֵאשִׁית\n阴性名词\n源自 H7218\n1) 起初，开端\n2) 首先的，上好的\n钦定本 - beginning, firstfruits, first, chief"),
    ("00430", 0, "אֱלֹהִים", "430 אֱלֹהִים\n阳性复数名词\n源自 H433\n1) 神，上帝\n2) 众神\n钦定本 - God, god, judge"),
    ("01254", 0, "בָּרָא", "1254 בָּרָא\n动词\n1) 创造，造作\n钦定本 - create, creator, choose, make"),
    ("08804", 1, "Qal Perfect", "8804 词态\n字干：Qal 单纯主动\n语态：完成式\n表示已经完成的动作"),
]
dict_nt = [
    ("00746", 0, "ἀρχή", "746 ἀρχή\n阴性名词\n源自 G756\n1) 开始，起头\n2) 首领，执政的\n钦定本 - beginning, principality, corner, first"),
    ("03056", 0, "λόγος", "3056 λόγος\n阳性名词\n源自 G3004\n1) 话语，言语\n2) 道\n钦定本 - word, saying, account, speech"),
    ("02316", 0, "θεός", "2316 θεός\n阳性名词\n1) 神，上帝\n钦定本 - God, god, godly"),
    ("05713", 1, "Imperfect", "5713 词态\n时态：未完成式\n语态：无主动被动之分\n语气：直说语气"),
]
meta = {"sourceName": "FHL 信望爱 CBOL 原文研经（示例数据）", "cbolUpdatedDate": "2025年3月1日（示例）",
        "parsingUpdatedDate": "2025年3月2日（示例）"}


def strings(items):
    return varint(len(items)) + b"".join(string(s) for s in items)


def write(path, body):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(lzma.compress(bytes(body), format=lzma.FORMAT_XZ))


os.makedirs(out, exist_ok=True)
with open(os.path.join(out, "meta.json"), "w", encoding="utf-8") as f:
    json.dump(meta, f, ensure_ascii=False)
for book, paras in paragraphs.items():
    body = bytearray(b"CBBK\x01") + varint(len(paras))
    for (chapter, verse), text in paras.items():
        body += varint(chapter) + varint(verse) + string(text)
    heads = headings.get(book, {})
    body += varint(len(heads))
    for (chapter, verse), (texts, translations, note, words) in heads.items():
        body += varint(chapter) + varint(verse) + strings(texts) + strings(translations) + string(note) + varint(len(words))
        for i, (wid, text) in enumerate(words):
            body += varint(wid) + string(text) + varint(i) + varint(i) + varint(i)
    write(os.path.join(out, "book", "%02d.cbx" % book), body)
for name, entries in (("dict_ot.cbx", dict_ot), ("dict_nt.cbx", dict_nt)):
    body = bytearray(b"????\x01") + varint(len(entries))
    for key, morph, original, text in entries:
        body += string(key) + bytes([morph]) + string(original) + string(text)
    write(os.path.join(out, name), body)
