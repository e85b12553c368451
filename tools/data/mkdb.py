import sqlite3, os, sys
books = [
("创世记","创",50),("出埃及记","出",40),("利未记","利",27),("民数记","民",36),("申命记","申",34),("约书亚记","书",24),("士师记","士",21),("路得记","得",4),
("撒母耳记上","撒上",31),("撒母耳记下","撒下",24),("列王纪上","王上",22),("列王纪下","王下",25),("历代志上","代上",29),("历代志下","代下",36),("以斯拉记","拉",10),("尼希米记","尼",13),
("以斯帖记","斯",10),("约伯记","伯",42),("诗篇","诗",150),("箴言","箴",31),("传道书","传",12),("雅歌","歌",8),("以赛亚书","赛",66),("耶利米书","耶",52),
("耶利米哀歌","哀",5),("以西结书","结",48),("但以理书","但",12),("何西阿书","何",14),("约珥书","珥",3),("阿摩司书","摩",9),("俄巴底亚书","俄",1),("约拿书","拿",4),
("弥迦书","弥",7),("那鸿书","鸿",3),("哈巴谷书","哈",3),("西番雅书","番",3),("哈该书","该",2),("撒迦利亚书","亚",14),("玛拉基书","玛",4),
("马太福音","太",28),("马可福音","可",16),("路加福音","路",24),("约翰福音","约",21),("使徒行传","徒",28),("罗马书","罗",16),("哥林多前书","林前",16),("哥林多后书","林后",13),
("加拉太书","加",6),("以弗所书","弗",6),("腓立比书","腓",4),("歌罗西书","西",4),("帖撒罗尼迦前书","帖前",5),("帖撒罗尼迦后书","帖后",3),("提摩太前书","提前",6),("提摩太后书","提后",4),
("提多书","多",3),("腓利门书","门",1),("希伯来书","来",13),("雅各书","雅",5),("彼得前书","彼前",5),("彼得后书","彼后",3),("约翰一书","约一",5),("约翰二书","约二",1),("约翰三书","约三",1),
("犹大书","犹",1),("启示录","启",22)]
assert len(books)==66 and sum(b[2] for b in books)==1189
verses = {}
def add(b,c,lines):
    for i,t in enumerate(lines,1): verses[(b,c,i)] = t
ckjv_verses, kjv_verses = {}, {}
def ckjv(b,c,lines):
    for i,t in enumerate(lines,1): ckjv_verses[(b,c,i)] = t
def kjv(b,c,lines):
    for i,t in enumerate(lines,1): kjv_verses[(b,c,i)] = t
exec(open(os.path.join(os.path.dirname(__file__),'verses.py'),encoding='utf-8').read())
for ref,t in daily.items(): verses[tuple(int(x) for x in ref.split(':'))] = t
out=sys.argv[1]
if os.path.exists(out): os.remove(out)
db=sqlite3.connect(out)
db.execute("CREATE TABLE BibleID(SN INTEGER, ChapterNumber INTEGER, NewOrOld INTEGER, ShortName TEXT, FullName TEXT)")
db.execute("CREATE TABLE Bible(VolumeSN INTEGER, ChapterSN INTEGER, VerseSN INTEGER, Lection TEXT)")
for i,(full,short,ch) in enumerate(books,1):
    db.execute("INSERT INTO BibleID VALUES(?,?,?,?,?)",(i,ch,1 if i>=40 else 0,short,full))
for (b,c,v),t in sorted(verses.items()):
    db.execute("INSERT INTO Bible VALUES(?,?,?,?)",(b,c,v,t))
db.commit(); db.execute("VACUUM"); db.close()

# kjv_v2.db beside it: BibleCn and Bible, padded with zeros to the 8,000,000 bytes BibleDatabase2 checks for.
out=os.path.join(os.path.dirname(out),'kjv_v2.db')
if os.path.exists(out): os.remove(out)
db=sqlite3.connect(out)
for table,rows in (("BibleCn",ckjv_verses),("Bible",kjv_verses)):
    db.execute("CREATE TABLE %s(VolumeSN INTEGER, ChapterSN INTEGER, VerseSN INTEGER, Lection TEXT)"%table)
    for (b,c,v),t in sorted(rows.items()):
        db.execute("INSERT INTO %s VALUES(?,?,?,?)"%table,(b,c,v,t))
db.execute("CREATE TABLE Padding(Data BLOB)")
db.execute("INSERT INTO Padding VALUES(zeroblob(8100000))")
db.commit(); db.execute("VACUUM"); db.close()
