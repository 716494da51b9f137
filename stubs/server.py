#!/usr/bin/env python3
"""Small working replacement for the movie API server the app calls (the real one can't be had).

It serves the app's five API hosts (stubs/hosts maps them to 127.0.0.1) on 127.0.0.1:80 and computes
every answer from the catalogue in stubs/catalogue.json and the query. Deleted 찜 are kept in memory
for the run. Pages are cumulative: page p answers the first 30 * p matches.
"""
import json
import os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlparse
from xml.sax.saxutils import escape

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'catalogue.json'), encoding='utf-8') as f:
    DATA = json.load(f)
MOVIES = {m['no']: m for m in DATA['movies']}
ZZIM = list(DATA['zzim'])
POSTER = 'http://www.movieapi.example/olleh/poster/'

# The app's tab labels and filter buttons, in their order
GENRES = ['액션', '코미디', '드라마', '멜로', '스릴러', '공포', 'SF', '애니메이션', '다큐멘터리']
DECADES = [(2010, 2019), (2000, 2009), (1990, 1999), (1980, 1989), (0, 1979)]
RATES = ['전체관람가', '12세', '15세', '청소년관람불가']
RANKING = [lambda m: True, lambda m: korean(m), lambda m: not korean(m), lambda m: m['hd'] == 'Y']


def korean(movie):
    return movie['nation'] == '한국'


def in_decade(movie, decade):
    return decade[0] <= movie['year'] <= decade[1]


def page(rows, query):
    return rows[:30 * int(query.get('page') or 1)]


def movie_list(query):
    """ollehmovie_api_list_json.php: mode is the list's mode with the tab number as its last digit."""
    mode, tab = query.get('mode', '')[:-1], int(query.get('mode', '0')[-1:] or 0)
    key, movies, zzimno = query.get('key', ''), list(MOVIES.values()), {}
    if mode.startswith('theme'):
        themes = [t for t in DATA['themes'] if t['name'] == mode[5:]]
        movies = [MOVIES[no] for t in themes for no in t['movies']]
    elif mode == 'ranking' and tab < len(RANKING):
        movies = [m for m in movies if RANKING[tab](m)]
    elif mode == 'update':
        movies = [m for m in movies if m['added'].startswith('2016')]
    elif mode == 'genre' and tab < len(GENRES):
        movies = [m for m in movies if m['genre'] == GENRES[tab]]
    elif mode == 'period' and tab < len(DECADES):
        movies = [m for m in movies if in_decade(m, DECADES[tab])]
    elif mode == 'nineteen':
        movies = [m for m in movies if m['rate'] == '청소년관람불가']
    elif mode == 'search':
        movies = [m for m in movies if key and any(key in s for s in [m['title'], m['director']] + m['actors'])]
    elif mode == 'myzzim':
        zzim = [z for z in ZZIM if z['memberno'] == query.get('memberno', '')]
        zzimno = {z['movieno']: str(z['zzimno']) for z in zzim}
        movies = [MOVIES[z['movieno']] for z in zzim]
    elif mode in ('koreadirector', 'foreigndirector'):
        movies = [m for m in movies if m['director'] == key]
    elif mode in ('koreaactor', 'koreaactress', 'foreignactor', 'foreignactress'):
        movies = [m for m in movies if key in m['actors']]
    else:
        movies = []

    nation, age, rate = (int(query.get(k) or 1) for k in ('nation', 'age', 'rate'))
    movies = [m for m in movies if nation == 1 or korean(m) == (nation == 2)]
    movies = [m for m in movies if age == 1 or in_decade(m, DECADES[age - 2])]
    movies = [m for m in movies if rate == 1 or m['rate'] == RATES[rate - 2]]
    sort = 2 if mode == 'ranking' else int(query.get('sort') or 1)
    if sort == 1:
        movies.sort(key=lambda m: m['added'], reverse=True)
    elif sort == 2:
        movies.sort(key=lambda m: m['score'], reverse=True)
    else:
        movies.sort(key=lambda m: m['title'])
    return [{'no': str(m['no']), 'title': m['title'], 'director': m['director'], 'actor': ', '.join(m['actors']),
             'genre': m['genre'], 'score': str(m['score']), 'posterimg': POSTER + '%d.png' % m['no'], 'hd': m['hd'],
             'related': m['related'], 'cnt': str(m['cnt']), 'zzimno': zzimno.get(m['no'], '')}
            for m in page(movies, query)]


def review_list(query):
    """ollehmovie_api_review_json.php: no=0 every review, else that movie's; newest first."""
    no = int(query.get('no') or 0)
    reviews = [r for r in DATA['reviews'] if no in (0, r['movieno'])]
    reviews.sort(key=lambda r: r['registerdate'], reverse=True)
    return [dict(r, movieno=str(r['movieno']), score=str(r['score']), title=MOVIES[r['movieno']]['title'],
                 posterimg=POSTER + '%d.png' % r['movieno']) for r in page(reviews, query)]


def theme_list(query):
    """ollehmovie_api_theme_json.php: mode is the tab, 0 추천 테마 or 1 기획전."""
    themes = [t for t in DATA['themes'] if str(t['tab']) == query.get('mode')]
    return [{'no': str(t['no']), 'name': t['name'], 'title': t['title'], 'message': t['message'],
             'thumbnail': POSTER + 'theme%d.png' % t['no'], 'type': str(t['tab'])} for t in page(themes, query)]


def xml(items):
    body = ''.join('<item>' + ''.join('<%s>%s</%s>' % (k, escape(str(v)), k) for k, v in item) + '</item>'
                   for item in items)
    return '<?xml version="1.0" encoding="UTF-8"?><items>' + body + '</items>'


def people_list(query):
    """ollehmovie_api_list.php?mode=sub2<kind>: directors with their major work, or actors of one sex."""
    kind = query.get('mode', '')[4:]
    movies = [m for m in MOVIES.values() if korean(m) == kind.startswith('korea')]
    works = {}
    for m in movies:
        if kind.endswith('director'):
            works.setdefault(m['director'], []).append(m)
        for actor in m['actors']:
            if kind.endswith('actor') and DATA['people'][actor] == 'm' or kind.endswith('actress') and DATA['people'][actor] == 'f':
                works.setdefault(actor, []).append(m)
    items = []
    for name, ms in sorted(works.items(), key=lambda w: (-len(w[1]), w[0])):
        item = [('title', name), ('cnt', len(ms))]
        if kind.endswith('director'):
            item.append(('majorwork', max(ms, key=lambda m: m['score'])['title']))
        items.append(item)
    return xml(items)


def detail(query):
    """ollehmovie_api_detail.php: one movie, each optional field with its _yn flag."""
    m = MOVIES.get(int(query.get('no') or 0))
    if m is None:
        return xml([])
    item = [('no', m['no']), ('title', m['title']), ('director', m['director']), ('score', m['score']),
            ('cnt', m['cnt']), ('thumbnail', POSTER + '%d.png' % m['no']), ('mobile', m['mobile'])]
    if m['mobile'] == 'Y':
        item.append(('mobileno', m['mobileno']))
    for flag, value in (('engtitle', m['engtitle']), ('actor', ', '.join(m['actors'])), ('genre', m['genre']),
                        ('nation', m['nation']), ('rate', m['rate']), ('runningtime', m['runningtime']),
                        ('description', m['description'])):
        item.append((flag + '_yn', 'y' if value else 'n'))
        if value:
            item.append((flag, value))
    return xml([item])


def zzim_delete(query):
    """ollehmovie_api_zzimdelete.php: removes the 찜 numbered no; None (404) when there is none."""
    before = len(ZZIM)
    ZZIM[:] = [z for z in ZZIM if str(z['zzimno']) != query.get('no')]
    return {'result': 'ok'} if len(ZZIM) < before else None


ROUTES = {'/olleh/ollehmovie_api_list_json.php': movie_list, '/olleh/ollehmovie_api_review_json.php': review_list,
          '/olleh/ollehmovie_api_theme_json.php': theme_list, '/olleh/ollehmovie_api_list.php': people_list,
          '/olleh/ollehmovie_api_detail.php': detail, '/olleh/ollehmovie_api_zzimdelete.php': zzim_delete}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path.startswith('/olleh/poster/'):
            with open(os.path.join(HERE, 'poster.png'), 'rb') as f:
                return self.send(f.read(), 'image/png')
        if url.path not in ROUTES:
            return self.send_error(404)
        answer = ROUTES[url.path](dict(parse_qsl(url.query, keep_blank_values=True)))
        if answer is None:
            return self.send_error(404)
        if isinstance(answer, str):
            self.send(answer.encode('utf-8'), 'text/xml; charset=utf-8')
        else:
            self.send(json.dumps(answer, ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8')

    do_POST = do_GET

    def send(self, body, content_type):
        self.send_response(200)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, format, *args):
        pass


if __name__ == '__main__':
    ThreadingHTTPServer(('127.0.0.1', 80), Handler).serve_forever()
