# The string encoding the sample binary assets share: varint length + UTF-8 (mkannotations.py, mkcbol.py).


def varint(n):
    b = bytearray()
    while True:
        if n < 0x80: b.append(n); return bytes(b)
        b.append((n & 0x7f) | 0x80); n >>= 7


def string(s):
    data = s.encode("utf-8")
    return varint(len(data)) + data
