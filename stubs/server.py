#!/usr/bin/env python3
"""Stand-in for the servers the app talks to, which can't be had here. It answers, from its own
data files and by real work on each request:

- the WordPress JSON-API deal server (www.shop-portal.example, www.dealsite.example,
  www.shopfeed.example, www.shop.example): category index, recent, category, hottest and search
  posts with paging, the views counter, and the post images (a placeholder PNG); data in
  deals.json;
- the product advertising server (webservices.amazon.<region>/onca/xml): signed ItemSearch and
  ItemLookup requests answered in XML; data in products.json.

The hosts file beside it points those names at 127.0.0.1; the JVM reads it through
-Djdk.net.hosts.file. Run: python3 stubs/server.py [port], port 80 unless given.
"""
import base64
import hashlib
import hmac
import json
import math
import os
import sys
import threading
import time
import urllib.parse
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from xml.sax.saxutils import escape

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'deals.json'), encoding='utf-8') as f:
    DEALS = json.load(f)
with open(os.path.join(HERE, 'products.json'), encoding='utf-8') as f:
    PRODUCTS = json.load(f)
with open(os.path.join(HERE, 'placeholder.png'), 'rb') as f:
    PLACEHOLDER_PNG = f.read()
CATEGORIES = {c['id']: c for c in DEALS['categories']}
VIEWS = {p['id']: p['views'] for p in DEALS['posts']}
VIEWS_LOCK = threading.Lock()
SITE = 'http://www.shop-portal.example'


# ---------------------------------------------------------------- deal server (WordPress JSON API)

def post_json(post):
    """A post in the WordPress JSON-API form that cmn.Post reads."""
    images = {}
    for size, width in (('thumbnail', 150), ('medium', 300), ('full', 800)):
        images[size] = {'url': '%s/wp-content/uploads/%s-%s.png' % (SITE, post['slug'], size),
                        'width': width, 'height': width}
    fields = dict(post['custom_fields'])
    fields['views'] = [str(VIEWS[post['id']])]
    return {
        'id': post['id'], 'type': 'post', 'slug': post['slug'], 'status': 'publish',
        'url': '%s/%s/' % (SITE, post['slug']),
        'title': post['title'], 'content': post['content'], 'date': post['date'],
        'categories': [category_json(CATEGORIES[c]) for c in post['categories']],
        'attachments': [{'id': post['id'] * 10, 'mime_type': 'image/png',
                         'url': images['full']['url'], 'images': images}],
        'custom_fields': fields,
    }


def category_json(cat):
    count = sum(1 for p in DEALS['posts'] if cat['id'] in p['categories'])
    return {'id': cat['id'], 'slug': cat['slug'], 'title': cat['title'], 'parent': cat['parent'],
            'post_count': count}


def post_list(posts, query):
    count = max(1, int(query.get('count', '10')))
    page = max(1, int(query.get('page', '1')))
    if query.get('orderby') == 'meta_value_num' and query.get('meta_key') == 'views':
        key = lambda p: VIEWS[p['id']]
    else:
        key = lambda p: p['date']
    posts = sorted(posts, key=key, reverse=query.get('order', 'DESC').upper() != 'ASC')
    shown = posts[(page - 1) * count:page * count]
    return {'status': 'ok', 'count': len(shown), 'count_total': len(posts),
            'pages': math.ceil(len(posts) / count), 'posts': [post_json(p) for p in shown]}


def deal_answer(method, query):
    posts = DEALS['posts']
    if method == 'get_category_index':
        cats = [category_json(c) for c in DEALS['categories']]
        return {'status': 'ok', 'count': len(cats), 'categories': cats}
    if method == 'get_recent_posts':
        return post_list(posts, query)
    if method == 'get_category_posts':
        cat = int(query.get('category_id', '0'))
        if cat not in CATEGORIES:
            return {'status': 'error', 'error': 'Not found.'}
        answer = post_list([p for p in posts if cat in p['categories']], query)
        answer['category'] = category_json(CATEGORIES[cat])
        return answer
    if method == 'get_search_results':
        words = query.get('search', '').lower().split()
        found = [p for p in posts
                 if all(w in (p['title'] + ' ' + p['content']).lower() for w in words)]
        return post_list(found, query)
    if method == 'dealrazzi_update_views':
        deal = int(query.get('deal_id', '0'))
        if deal not in VIEWS:
            return {'status': 'error', 'error': 'Not found.'}
        with VIEWS_LOCK:
            VIEWS[deal] += 1
        return {'status': 'ok', 'deal_id': deal, 'views': VIEWS[deal]}
    return None


# ---------------------------------------------------------------- product advertising server

SECRET_KEY = PRODUCTS['secret_key']
ACCESS_KEY_ID = PRODUCTS['access_key_id']


def rfc3986(s):
    return urllib.parse.quote(s, safe='-_.~')


def signature_error(host, params):
    """None when the request is signed with the secret and is fresh, else the error code."""
    signature = params.pop('Signature', None)
    if signature is None or params.get('AWSAccessKeyId') != ACCESS_KEY_ID:
        return 'MissingClientTokenId'
    canonical = '&'.join('%s=%s' % (rfc3986(k), rfc3986(params[k])) for k in sorted(params))
    to_sign = 'GET\n%s\n/onca/xml\n%s' % (host.lower(), canonical)
    expected = base64.b64encode(hmac.new(SECRET_KEY.encode(), to_sign.encode(),
                                         hashlib.sha256).digest()).decode()
    if not hmac.compare_digest(expected, signature):
        return 'SignatureDoesNotMatch'
    try:
        stamp = datetime.strptime(params.get('Timestamp', ''), '%Y-%m-%dT%H:%M:%SZ')
    except ValueError:
        return 'InvalidParameterValue'
    if abs(time.time() - stamp.replace(tzinfo=timezone.utc).timestamp()) > 15 * 60:
        return 'RequestExpired'
    return None


def cents(formatted):
    return int(round(float(formatted.lstrip('$').replace(',', '')) * 100))


def item_xml(host, p):
    lowest = p.get('lowest_price') or p['list_price']
    return ''.join([
        '<Item><ASIN>%s</ASIN>' % p['asin'],
        '<DetailPageURL>http://www.%s/dp/%s</DetailPageURL>' % (host.split('.', 1)[1], p['asin']),
        '<LargeImage><URL>http://%s/images/%s.png</URL><Height>500</Height><Width>500</Width>'
        '</LargeImage>' % (host, p['asin']),
        '<ItemAttributes><Title>%s</Title><Manufacturer>%s</Manufacturer>'
        '<ProductGroup>%s</ProductGroup><ListPrice><Amount>%d</Amount>'
        '<FormattedPrice>%s</FormattedPrice></ListPrice></ItemAttributes>'
        % (escape(p['title']), escape(p['manufacturer']), p['group'], cents(p['list_price']),
           p['list_price']),
        '<OfferSummary><LowestNewPrice><Amount>%d</Amount><FormattedPrice>%s</FormattedPrice>'
        '</LowestNewPrice></OfferSummary>' % (cents(lowest), lowest),
        '<EditorialReviews><EditorialReview><Source>Product Description</Source>'
        '<Content>%s</Content></EditorialReview></EditorialReviews></Item>'
        % escape(p['description']),
    ])


def item_search(params):
    words = params.get('Keywords', '').lower().split()
    index = params.get('SearchIndex', 'All')
    found = []
    for p in PRODUCTS['products']:
        lowest = cents(p.get('lowest_price') or p['list_price'])
        listed = cents(p['list_price'])
        off = 100.0 * (listed - lowest) / listed
        if not all(w in p['title'].lower() for w in words):
            continue
        if index != 'All' and index != p['group']:
            continue
        if 'MinimumPrice' in params and lowest < int(params['MinimumPrice']):
            continue
        if 'MaximumPrice' in params and lowest > int(params['MaximumPrice']):
            continue
        if 'Manufacturer' in params and params['Manufacturer'].lower() != p['manufacturer'].lower():
            continue
        if 'MinPercentageOff' in params and off < int(params['MinPercentageOff']):
            continue
        found.append(p)
    return found


def product_answer(host, params):
    """(status, xml) for one /onca/xml request."""
    operation = params.get('Operation', '')
    error = signature_error(host, params)
    if error:
        return 403, ('<?xml version="1.0"?><%sErrorResponse><Error><Code>%s</Code>'
                     '<Message>The request was refused.</Message></Error></%sErrorResponse>'
                     % (operation, error, operation))
    if operation == 'ItemSearch':
        items = item_search(params)[:10]
    elif operation == 'ItemLookup':
        items = [p for p in PRODUCTS['products'] if p['asin'] == params.get('ItemId')]
    else:
        return 400, '<?xml version="1.0"?><Error><Code>InvalidOperation</Code></Error>'
    body = ''.join(item_xml(host, p) for p in items)
    return 200, ('<?xml version="1.0"?><%sResponse><Items><Request><IsValid>True</IsValid>'
                 '</Request><TotalResults>%d</TotalResults>%s</Items></%sResponse>'
                 % (operation, len(items), body, operation))


# ---------------------------------------------------------------- HTTP

class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urllib.parse.urlsplit(self.path)
        host = self.headers.get('Host', '').split(':')[0]
        query = dict(urllib.parse.parse_qsl(url.query, keep_blank_values=True))
        if url.path.endswith('.png'):
            return self.reply(200, 'image/png', PLACEHOLDER_PNG)
        if host.startswith('webservices.amazon.') and url.path == '/onca/xml':
            status, xml = product_answer(host, query)
            return self.reply(status, 'text/xml; charset=utf-8', xml.encode())
        method = query.get('json') or url.path.rstrip('/').rsplit('/', 1)[-1]
        try:
            answer = deal_answer(method, query)
        except ValueError:
            answer = {'status': 'error', 'error': 'Bad parameter.'}
        if answer is None:
            return self.reply(404, 'application/json', b'{"status":"error","error":"Unknown method."}')
        self.reply(200, 'application/json; charset=utf-8',
                   json.dumps(answer, ensure_ascii=False).encode())

    def reply(self, status, content_type, body):
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        if os.environ.get('STUB_LOG'):
            super().log_message(*args)


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 80
    ThreadingHTTPServer(('127.0.0.1', port), Handler).serve_forever()
