// Writes the pinyin assets (pinyin.json, pinyin_ckjv.json, pinyin_overrides.json) for the sample texts, in the
// format PinyinIndex reads. Input on stdin (from mkpinyin.py): {"cuv": {book: [texts]}, "ckjv": {book: [texts]}}.
// Needs the npm package pinyin-pro: npm install pinyin-pro, then run with NODE_PATH pointing at its node_modules.
import fs from 'fs';
import { createRequire } from 'module';
const { pinyin } = createRequire(process.env.NODE_PATH + '/')('pinyin-pro');
const input = JSON.parse(fs.readFileSync(0, 'utf8'));
const out = process.argv[2];
const isHan = c => c.codePointAt(0) >= 0x4e00 && c.codePointAt(0) <= 0x9fff;
const overrides = {};
for (const [style, file] of [['cuv', 'pinyin.json'], ['ckjv', 'pinyin_ckjv.json']]) {
  const table = {};
  for (const [book, texts] of Object.entries(input[style])) {
    const seen = {};
    for (const text of texts) {
      // One entry per character of the text, each with its reading in context.
      for (const { origin: c, pinyin: reading } of pinyin(text, { type: 'all' })) {
        if (!isHan(c)) continue;
        table[c] = pinyin(c);
        (seen[c] = seen[c] || new Set()).add(reading);
      }
    }
    // A character read the same way everywhere in the book, but not as on its own, gets a book override.
    for (const [c, set] of Object.entries(seen)) {
      if (set.size === 1 && [...set][0] !== table[c]) (overrides[book] = overrides[book] || {})[`${c}@${style}`] = [...set][0];
    }
  }
  fs.writeFileSync(`${out}/${file}`, JSON.stringify(table));
}
fs.writeFileSync(`${out}/pinyin_overrides.json`, JSON.stringify(overrides));
