#!/usr/bin/env node
// Stand-in for the real backend of the ixvivex real-estate app (the real one can't be had here).
// It serves exactly the endpoints the app calls (network/ApiService.kt plus the Virtual Realtor
// stream), speaking the JSON names of the app's network/*.kt data classes, from in-memory state
// seeded by stubs/seed.json. Built-in Node.js modules only.
//   node stubs/api-server.js [port]   listens on 127.0.0.1 (default 8787, the app's API_BASE_URL;
//   0 = any free port) and prints its base URL as the first line on stdout.
// Stand-ins for outside services:
//   - SMS sender: POST api/otp/send prints the one-time code on stdout ("OTP for <phone>: <code>").
//   - Mail sender: POST api/magic-link/send returns the link as devMagicLink (and prints it);
//     client invitations are printed, not mailed.
//   - AI model: the Virtual Realtor reply (POST api/ai/chat/stream, server-sent events) is composed
//     from the seed listings that match the message (city, ZIP, neighborhood, beds, baths, type,
//     price words), linking them as [address](listing:ID) with the listing agent's phone.
//   - Video renderer: a tour's video task goes pending -> processing -> completed over successive
//     polls of GET api/virtualtours/{id}/tasks (the tour's videoStatus queued -> processing ->
//     ready), then the tour has a served videoUrl (stubs/media/tour.mp4).
//   - Speech and music: narration audio, voice previews and music tracks are generated tones (WAV).
//   - Photos: listing photos are solid-colour PNGs generated on request; uploads are kept in memory.
// STUB_AI_DAILY_LIMIT (default 20) sets the Virtual Realtor's messages per day.
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const zlib = require('zlib');
const crypto = require('crypto');

const seed = JSON.parse(fs.readFileSync(path.join(__dirname, 'seed.json'), 'utf8'));
const DAY = 86400000;
const AI_DAILY_LIMIT = Number(process.env.STUB_AI_DAILY_LIMIT) || 20;
const started = Date.now();
const ago = (days = 0, hours = 0) => new Date(started - days * DAY - hours * 3600000).toISOString();
const pad = (n) => String(n).padStart(2, '0');
const localDate = (t) => { const d = new Date(t); return `${d.getFullYear()}-${pad(d.getMonth() + 1)}-${pad(d.getDate())}`; };
const today = () => localDate(Date.now());
const newId = (prefix) => `${prefix}-${crypto.randomBytes(4).toString('hex')}`;
const blank = (s) => s == null || String(s).trim() === '';
const lower = (s) => String(s ?? '').trim().toLowerCase();
const isPro = (u) => !!u && (u.role === 'professional' || u.role === 'admin');
const photoUrl = (hex) => `/media/solid/${hex}.png`;

// ---------------------------------------------------------------- state (seeded, in memory)
const S = {
  users: seed.users.map((u) => ({ isNewUser: false, company: null, license: null, ...u })),
  agents: seed.agents,
  listings: seed.listings.map((l) => ({ ...l, listedAt: ago(l.listedDaysAgo) })),
  openHouses: seed.openHouses.map((o, i) => ({ ...o, id: `oh${i + 1}`, date: localDate(started + o.inDays * DAY) })),
  favorites: seed.favorites.map((f, i) => ({ id: `fav${i + 1}`, userId: f.userId, listingId: f.listingId, createdAt: ago(f.daysAgo) })),
  savedSearches: seed.savedSearches.map(({ daysAgo, ...s }) => ({ ...s, createdAt: ago(daysAgo), updatedAt: ago(daysAgo) })),
  leads: seed.leads.map(({ daysAgo, followUpInDays, notes, ...l }) => ({
    virtualTourId: null, userId: null, ...l, createdAt: ago(daysAgo),
    nextFollowUp: followUpInDays == null ? null : new Date(new Date().setHours(15, 0, 0, 0) + followUpInDays * DAY).toISOString(),
    notes: notes.map((n, i) => ({ id: `${l.id}-n${i + 1}`, type: n.type, content: n.content, metadata: null, createdAt: ago(n.daysAgo) })),
  })),
  clients: seed.clients.map(({ daysAgo, ...c }) => ({ userId: null, ...c, addedAt: ago(daysAgo) })),
  invitations: seed.invitations.map(({ daysAgo, ...v }) => ({ ...v, createdAt: ago(daysAgo), expiresAt: ago(daysAgo - 7) })),
  threads: seed.threads.map(({ daysAgo, messages, ...t }) => ({
    ...t, createdAt: ago(daysAgo),
    messages: messages.map((m, i) => ({ id: `${t.id}-m${i + 1}`, senderId: m.senderId, content: m.content,
      createdAt: ago(0, m.hoursAgo), readAt: m.read ? ago(0, m.hoursAgo - 1) : null })),
  })),
  tours: seed.tours.map(({ daysAgo, viewTrend, slides, ...t }) => ({
    narrationStatus: 'ready', videoStatus: 'none', enabledLanguages: ['en-US'], primaryLanguage: 'en-US',
    titleCardStyle: 'netflix', introEffect: '', endingCardType: 'agent', outroEffect: '', transitionType: 'auto',
    vignette: false, videoUrl: null, videoPortraitUrl: null, videoUrls: null, subtitleUrls: null, videoFormats: [],
    videoResolution: '1080p', contentVersion: 1, ...t, createdAt: ago(daysAgo), tasks: [],
    viewTrend: viewTrend.map((count, i) => ({ date: localDate(started - (viewTrend.length - 1 - i) * DAY), count })),
    slides: slides.map(({ photo, ...s }) => narrate({ ...newSlide(photoUrl(photo), 'listing'), ...s }, 'en-US', s.narrationText)),
  })).map((t) => ({ ...t, selectedImages: t.slides.map((s) => s.imageUrl) })),
  campaigns: seed.campaigns,
  activities: seed.activities.map(({ hoursAgo, ...a }, i) => ({ id: `act${i + 1}`, ...a, createdAt: ago(0, hoursAgo) })),
  views: {}, sessions: new Map(), otps: new Map(), magicTokens: new Map(), uploads: new Map(),
  aiSessions: new Map(), aiUsage: new Map(),
};

function newSlide(imageUrl, imageSource) {
  return { imageUrl, imageSource, isPanorama: false, panoramaEffect: null, roomType: null, features: [],
    narrationText: null, narrationTexts: {}, audioUrl: null, audioUrls: {}, audioDurationMs: null,
    motionEffect: 'auto', colorFilter: 'none', status: 'done' };
}
// Text-to-speech stand-in: a narration text gets a tone as its audio.
function narrate(slide, lang, text, primary = 'en-US') {
  if (blank(text)) return slide;
  slide.narrationTexts = { ...slide.narrationTexts, [lang]: text };
  slide.audioUrls = { ...slide.audioUrls, [lang]: '/media/tone/523.wav' };
  if (lang === primary || slide.narrationText == null) { slide.narrationText = text; slide.audioUrl = '/media/tone/523.wav'; slide.audioDurationMs = 1000; }
  return slide;
}

// ---------------------------------------------------------------- listings and search
const agentOf = (l) => S.agents.find((a) => a.id === l.agentId);
const streetOf = (l) => `${l.streetNumber} ${l.streetName}`;
const fullAddress = (l) => `${streetOf(l)}, ${l.city}, ${l.state} ${l.zip}`;
const listingById = (id) => S.listings.find((l) => l.listingId === id || l.mlsNumber === id);
const num = (v) => { if (blank(v)) return null; const n = parseFloat(String(v).replace(/[^0-9.]/g, '')); return isNaN(n) ? null : n; };
const norm = (s) => lower(s).replace(/[^a-z0-9]/g, '');

// Filters by the query names of searchProperties (also the keys of saved-search filters).
function filterListings(f) {
  const eq = (a, b) => blank(b) || lower(a) === lower(b);
  const atLeast = (v, min) => num(min) == null || v >= num(min);
  const atMost = (v, max) => num(max) == null || v <= num(max);
  const oneOf = (v, list) => blank(list) || String(list).split(',').map(norm).filter(Boolean).includes(norm(v));
  const text = lower(f.search);
  return S.listings.filter((l) => eq(l.city, f.city) && eq(l.zip, f.zip) && eq(l.neighborhood, f.neighborhood) &&
    (blank(f.address) || [streetOf(l), fullAddress(l)].some((a) => lower(a) === lower(f.address))) &&
    (!text || [fullAddress(l), l.neighborhood].some((s) => lower(s).includes(text))) &&
    atLeast(l.price, f.minPrice) && atMost(l.price, f.maxPrice) && atLeast(l.sqft, f.minSqft) && atMost(l.sqft, f.maxSqft) &&
    atLeast(l.beds, f.beds) && atLeast(l.baths, f.baths) && oneOf(l.type, f.types) && oneOf(l.status, f.status));
}
const SORTS = { 'price asc': (a, b) => a.price - b.price, 'price desc': (a, b) => b.price - a.price, 'sqft desc': (a, b) => b.sqft - a.sqft };
const newest = (a, b) => b.listedAt.localeCompare(a.listedAt) || a.listingId.localeCompare(b.listingId);

const propertyData = (l) => ({ id: l.listingId, listingId: l.listingId, streetNumber: l.streetNumber, streetName: l.streetName,
  city: l.city, state: l.state, zipCode: l.zip, price: l.price, bedrooms: l.beds, bathrooms: l.baths, squareFeet: l.sqft,
  images: l.photos.map(photoUrl), latitude: l.lat, longitude: l.lng });
function propertyDetail(l) {
  const { latitude, longitude, ...p } = propertyData(l);
  const a = agentOf(l);
  return { ...p, raw: { ListingId: l.listingId, MlsNumber: l.mlsNumber, MlsStatus: l.status, PropertyType: l.type,
    YearBuilt: l.yearBuilt, Neighborhood: l.neighborhood, PublicRemarks: l.remarks, ListingContractDate: l.listedAt.slice(0, 10),
    ListAgentFullName: a?.name, ListAgentMlsId: a?.id, ListAgentDirectPhone: a?.phone, ListAgentEmail: a?.email,
    ListOfficeName: a?.office, Latitude: l.lat, Longitude: l.lng, ViewCount: S.views[l.listingId] || 0 } };
}
const recommended = (l) => ({ listingId: l.listingId, address: streetOf(l), city: l.city, state: l.state, price: l.price,
  beds: l.beds, baths: l.baths, sqft: l.sqft, status: l.status, image: photoUrl(l.photos[0]) });
const listingData = (l) => ({ listingId: l.listingId, address: fullAddress(l), listPrice: l.price, mlsStatus: l.status,
  mlsNumber: l.mlsNumber, bedrooms: l.beds, fullBaths: Math.floor(l.baths), buildingAreaTotal: l.sqft });
const myListings = (u) => S.listings.filter((l) => l.agentId === u.agentId).sort(newest);

// ---------------------------------------------------------------- users and sessions
const userById = (id) => S.users.find((u) => u.id === id);
const digits = (p) => String(p ?? '').replace(/\D/g, '');
const userData = (u) => ({ id: u.id, name: u.name, email: u.email, phone: u.phone, role: u.role, isNewUser: u.isNewUser,
  firstName: u.firstName, lastName: u.lastName, company: u.company, license: u.license });
const cookies = (req) => Object.fromEntries((req.headers.cookie || '').split(';').map((c) => c.trim().split('=')).filter((p) => p[0]));
function signIn(c, user) {
  const sid = crypto.randomBytes(16).toString('hex');
  S.sessions.set(sid, user.id);
  c.res.setHeader('Set-Cookie', `sid=${sid}; Path=/; Max-Age=2592000; HttpOnly; SameSite=Lax`);
  return { ok: true, user: userData(user), error: null };
}
function addActivity(userId, type, title, description) {
  S.activities.push({ id: newId('act'), userId, type, title, description, createdAt: new Date().toISOString() });
}

// ---------------------------------------------------------------- routing
class HttpError { constructor(status, body) { this.status = status; this.body = body; } }
const fail = (status, error, extra = {}) => { throw new HttpError(status, { ...extra, error }); };
const routes = [];
// auth: null (anyone), 'user' (signed in) or 'pro' (a professional or admin signed in).
const on = (method, pattern, auth, fn) =>
  routes.push({ method, auth, fn, re: new RegExp(`^${pattern.replace(/:(\w+)/g, '(?<$1>[^/]+)')}$`) });

// ---- sign-in (SMS and mail senders are stand-ins: codes and links go to the console)
on('POST', '/api/otp/send', null, (c) => {
  const phone = String(c.body.phone ?? '').trim();
  if (digits(phone).length < 7) return { success: false, error: 'Enter a valid phone number' };
  const code = String(crypto.randomInt(0, 1000000)).padStart(6, '0');
  S.otps.set(digits(phone), { code, expires: Date.now() + 10 * 60000 });
  console.log(`OTP for ${phone}: ${code}`);
  return { success: true, error: null };
});
on('POST', '/api/magic-link/send', null, (c) => {
  const user = S.users.find((u) => lower(u.email) === lower(c.body.email) && !blank(c.body.email));
  if (!user) return { success: false, error: 'No account found for this email', devMagicLink: null };
  const token = crypto.randomBytes(16).toString('hex');
  S.magicTokens.set(token, { userId: user.id, expires: Date.now() + 15 * 60000 });
  const link = `mlsportal://auth/magic-link?token=${token}`;
  console.log(`Magic link for ${user.email}: ${link}`);
  return { success: true, error: null, devMagicLink: link };
});
on('POST', '/api/mobile/auth', null, (c) => {
  const { mode, phone, code, token } = c.body;
  if (mode === 'phone-otp') {
    const otp = S.otps.get(digits(phone));
    if (!otp || otp.expires < Date.now() || otp.code !== String(code ?? '').trim()) return { ok: false, user: null, error: 'Invalid or expired code' };
    S.otps.delete(digits(phone));
    let user = S.users.find((u) => digits(u.phone) === digits(phone));
    if (!user) {
      user = { id: newId('u'), name: null, firstName: null, lastName: null, email: null, phone, role: 'consumer', isNewUser: true, company: null, license: null };
      S.users.push(user);
    }
    return signIn(c, user);
  }
  if (mode === 'magic-link') {
    const link = S.magicTokens.get(String(token ?? ''));
    if (!link || link.expires < Date.now()) return { ok: false, user: null, error: 'This sign-in link is invalid or has already been used' };
    S.magicTokens.delete(token);
    return signIn(c, userById(link.userId));
  }
  return { ok: false, user: null, error: `Unknown sign-in mode: ${mode}` };
});
on('GET', '/api/auth/session', null, (c) => ({ user: c.user ? userData(c.user) : null }));
on('POST', '/api/user/mark-not-new', 'user', (c) => { c.user.isNewUser = false; return { success: true, error: null }; });
on('POST', '/api/mls/verify', 'user', (c) => {
  const agent = S.agents.find((a) => lower(a.id) === lower(c.body.mlsId) && !blank(c.body.mlsId));
  if (!agent) return { success: false, error: 'MLS ID not found', role: null };
  if (S.users.some((u) => u.agentId === agent.id && u.id !== c.user.id)) return { success: false, error: 'This MLS ID is already linked to another account', role: null };
  Object.assign(c.user, { role: 'professional', agentId: agent.id, company: agent.office });
  return { success: true, error: null, role: 'professional' };
});

// ---- profile
on('GET', '/api/user/profile', 'user', ({ user: u }) => ({ firstName: u.firstName, lastName: u.lastName, name: u.name, email: u.email, phone: u.phone, socialLoginUsed: false }));
on('PATCH', '/api/user/profile', 'user', (c) => {
  for (const k of ['firstName', 'lastName']) if (k in c.body) c.user[k] = c.body[k];
  return { success: true, error: null };
});

// ---- properties, suggestions, recommendations, open houses
on('GET', '/api/properties', null, ({ q }) => {
  const page = Math.max(1, parseInt(q.page, 10) || 1);
  const limit = Math.min(100, Math.max(1, parseInt(q.limit, 10) || 20));
  const found = filterListings(q).sort(SORTS[lower(q.sort)] || newest);
  return { properties: found.slice((page - 1) * limit, page * limit).map(propertyData), totalCount: found.length, page, limit };
});
on('POST', '/api/properties/views', null, ({ q }) => {
  if (!listingById(q.listingId)) fail(404, 'Listing not found', { success: false });
  S.views[q.listingId] = (S.views[q.listingId] || 0) + 1;
  return { success: true };
});
on('GET', '/api/properties/:id', null, ({ p }) => {
  const l = listingById(p.id);
  if (!l) fail(404, 'Listing not found');
  return { property: propertyDetail(l) };
});
on('POST', '/api/search/suggestions', null, ({ body }) => {
  const text = lower(body.search);
  if (!text) return { suggestions: [] };
  const out = new Map();
  const add = (type, value, label) => { if (lower(value).includes(text) || lower(label).includes(text)) out.set(`${type}:${lower(value)}`, { type, value, label }); };
  for (const l of S.listings) add('city', l.city, `${l.city}, ${l.state}`);
  for (const l of S.listings) add('zip', l.zip, `${l.zip} (${l.city}, ${l.state})`);
  for (const l of S.listings) add('neighborhood', l.neighborhood, `${l.neighborhood}, ${l.city}`);
  for (const l of S.listings) add('address', streetOf(l), fullAddress(l));
  return { suggestions: [...out.values()].slice(0, 10) };
});
on('GET', '/api/recommendations', null, ({ user }) => {
  const favs = user ? S.favorites.filter((f) => f.userId === user.id).map((f) => f.listingId) : [];
  const cities = new Set(favs.map((id) => listingById(id)?.city));
  const pool = S.listings.filter((l) => l.status === 'Active' && !favs.includes(l.listingId)).sort(newest);
  const picks = [...pool.filter((l) => cities.has(l.city)), ...pool.filter((l) => !cities.has(l.city))].slice(0, 6);
  return { properties: picks.map(recommended) };
});
on('GET', '/api/openhouses', null, ({ q }) => {
  const page = Math.max(1, parseInt(q.page, 10) || 1);
  const pageSize = Math.min(100, Math.max(1, parseInt(q.pageSize, 10) || 20));
  const found = S.openHouses
    .filter((o) => (blank(q.dateFrom) || o.date >= q.dateFrom) && (blank(q.dateTo) || o.date <= q.dateTo))
    .map((o) => ({ o, l: listingById(o.listingId) }))
    .filter(({ l }) => blank(q.city) || lower(l.city) === lower(q.city))
    .sort((a, b) => a.o.date.localeCompare(b.o.date) || a.o.startTime.localeCompare(b.o.startTime));
  const openHouses = found.slice((page - 1) * pageSize, page * pageSize).map(({ o, l }) => ({
    id: o.id, listingId: l.listingId, date: o.date, startTime: o.startTime, endTime: o.endTime, method: o.method, remarks: o.remarks,
    address: streetOf(l), city: l.city, state: l.state, zip: l.zip, price: l.price, beds: l.beds, baths: l.baths, sqft: l.sqft,
    image: photoUrl(l.photos[0]), latitude: l.lat, longitude: l.lng }));
  return { openHouses, total: found.length, page, pageSize };
});

// ---- favorites
on('GET', '/api/favorites', 'user', ({ user }) => ({
  favorites: S.favorites.filter((f) => f.userId === user.id).sort((a, b) => b.createdAt.localeCompare(a.createdAt)).map((f) => {
    const l = listingById(f.listingId);
    return { _id: f.id, listingId: l.listingId, listingPrice: l.price, listingAddress: fullAddress(l), mlsStatus: l.status,
      streetNumber: l.streetNumber, streetName: l.streetName, city: l.city, state: l.state, primaryPhotoUrl: photoUrl(l.photos[0]),
      bedrooms: l.beds, bathrooms: l.baths, squareFeet: l.sqft, createdAt: f.createdAt };
  }),
}));
on('POST', '/api/favorites', 'user', ({ user, body }) => {
  const l = listingById(body.listingId);
  if (!l) fail(404, 'Listing not found', { message: null });
  if (S.favorites.some((f) => f.userId === user.id && f.listingId === l.listingId)) return { message: 'Already in favorites', error: null };
  S.favorites.push({ id: newId('fav'), userId: user.id, listingId: l.listingId, createdAt: new Date().toISOString() });
  const owner = S.users.find((u) => u.agentId && u.agentId === l.agentId);
  if (owner && owner.id !== user.id) addActivity(owner.id, 'favorite_added', 'Listing favorited', `${user.name || 'A buyer'} saved ${streetOf(l)}`);
  return { message: 'Added to favorites', error: null };
});
on('DELETE', '/api/favorites', 'user', ({ user, body }) => {
  const i = S.favorites.findIndex((f) => f.userId === user.id && f.listingId === body.listingId);
  if (i < 0) fail(404, 'Not in favorites', { message: null });
  S.favorites.splice(i, 1);
  return { message: 'Removed from favorites', error: null };
});

// ---- saved searches (resultsCount: the listings matching now)
const savedSearchData = (s) => ({ _id: s.id, name: s.name, filters: s.filters, emailSubscribed: s.emailSubscribed,
  subscriptionType: s.subscriptionType, scheduleInterval: s.scheduleInterval, resultsCount: filterListings(s.filters).length,
  createdAt: s.createdAt, updatedAt: s.updatedAt });
const ownSearch = ({ user, p }) => S.savedSearches.find((s) => s.id === p.id && s.userId === user.id) || fail(404, 'Saved search not found', { message: null });
on('GET', '/api/saved-searches', 'user', ({ user }) => ({
  savedSearches: S.savedSearches.filter((s) => s.userId === user.id).sort((a, b) => b.createdAt.localeCompare(a.createdAt)).map(savedSearchData),
}));
on('POST', '/api/saved-searches', 'user', ({ user, body }) => {
  if (blank(body.name)) fail(400, 'Name is required', { message: null, savedSearch: null });
  const now = new Date().toISOString();
  const s = { id: newId('ss'), userId: user.id, name: body.name.trim(), filters: body.filters || {}, emailSubscribed: !!body.emailSubscribed,
    subscriptionType: body.subscriptionType || 'scheduled', scheduleInterval: body.scheduleInterval ?? null, createdAt: now, updatedAt: now };
  S.savedSearches.push(s);
  return { message: 'Saved search created', savedSearch: savedSearchData(s), error: null };
});
on('PUT', '/api/saved-searches/:id', 'user', (c) => {
  const s = ownSearch(c);
  for (const k of ['name', 'emailSubscribed', 'subscriptionType', 'scheduleInterval']) if (c.body[k] != null) s[k] = c.body[k];
  s.updatedAt = new Date().toISOString();
  return { message: 'Saved search updated', error: null };
});
on('DELETE', '/api/saved-searches/:id', 'user', (c) => {
  S.savedSearches.splice(S.savedSearches.indexOf(ownSearch(c)), 1);
  return { message: 'Saved search deleted', error: null };
});

// ---- pro dashboard, listings, analytics
const proLeads = (u) => S.leads.filter((l) => l.agentId === u.agentId);
const proClients = (u) => S.clients.filter((c) => c.proId === u.id);
on('GET', '/api/pro/dashboard', 'pro', ({ user }) => {
  const leads = proLeads(user);
  return {
    myListingsCount: myListings(user).length, clientsCount: proClients(user).length,
    newLeadsCount: leads.filter((l) => l.status === 'new').length,
    favoritesCount: S.favorites.filter((f) => f.userId === user.id).length,
    savedSearchesCount: S.savedSearches.filter((s) => s.userId === user.id).length,
    todayFollowUps: leads.filter((l) => l.nextFollowUp && localDate(l.nextFollowUp) === today())
      .map((l) => ({ id: l.id, name: l.name, propertyAddress: l.propertyAddress ?? leadAddress(l), status: l.status })),
    myListings: myListings(user).map((l) => ({ ListingId: l.listingId, UnparsedAddress: fullAddress(l), ListPrice: l.price, MlsStatus: l.status })),
    recentActivities: S.activities.filter((a) => a.userId === user.id).sort((a, b) => b.createdAt.localeCompare(a.createdAt)).slice(0, 10)
      .map(({ userId, ...a }) => a),
  };
});
on('GET', '/api/pro/listings', 'pro', ({ user }) => {
  const listings = myListings(user).map(listingData);
  return { listings, total: listings.length };
});
on('GET', '/api/pro/analytics', 'pro', ({ user, q }) => {
  const days = Math.min(365, Math.max(1, parseInt(q.days, 10) || 30));
  const from = localDate(Date.now() - (days - 1) * DAY);
  const leads = proLeads(user).filter((l) => localDate(l.createdAt) >= from);
  const countBy = (key) => Object.entries(leads.reduce((m, l) => { const k = l[key] ?? ''; m[k] = (m[k] || 0) + 1; return m; }, {}))
    .map(([k, count]) => ({ [key]: k || null, count })).sort((a, b) => b.count - a.count);
  const timeline = Array.from({ length: days }, (_, i) => {
    const date = localDate(Date.now() - (days - 1 - i) * DAY);
    return { date, count: leads.filter((l) => localDate(l.createdAt) === date).length };
  });
  const camps = S.campaigns.filter((k) => k.ownerId === user.id && localDate(started - k.daysAgo * DAY) >= from);
  const sum = (key) => camps.reduce((n, k) => n + k[key], 0);
  const [sent, delivered, opened, clicked] = ['sent', 'delivered', 'opened', 'clicked'].map(sum);
  const rate = (n) => (sent === 0 ? null : delivered === 0 ? 0 : Math.round((n / delivered) * 10000) / 100);
  return {
    leads: { byStatus: countBy('status'), bySource: countBy('source'), timeline },
    campaigns: { totalCampaigns: camps.length, totalSent: sent, totalDelivered: delivered, totalOpened: opened, totalClicked: clicked,
      openRate: rate(opened), clickRate: rate(clicked) },
  };
});

// ---- leads and notes
const leadAddress = (l) => (listingById(l.listingId) ? fullAddress(listingById(l.listingId)) : null);
const leadItem = ({ agentId, userId, notes, ...l }) => ({ ...l, propertyAddress: l.propertyAddress ?? leadAddress(l) });
const ownLead = (user, id) => proLeads(user).find((l) => l.id === id);
on('GET', '/api/leads', 'pro', ({ user, q }) => {
  const all = proLeads(user);
  const text = lower(q.search);
  const leads = all.filter((l) => (blank(q.status) || l.status === q.status) && (blank(q.source) || l.source === q.source) &&
    (q.filter !== 'unread' || !l.isRead) &&
    (q.followUpToday !== 'true' || (l.nextFollowUp && localDate(l.nextFollowUp) === today())) &&
    (!text || [l.name, l.email, l.phone].some((s) => lower(s).includes(text))));
  return {
    leads: leads.sort((a, b) => b.createdAt.localeCompare(a.createdAt)).map(leadItem),
    unreadCount: all.filter((l) => !l.isRead).length,
    todayFollowUpCount: all.filter((l) => l.nextFollowUp && localDate(l.nextFollowUp) === today()).length,
    statusCounts: all.reduce((m, l) => ({ ...m, [l.status]: (m[l.status] || 0) + 1 }), {}),
  };
});
// One path, two bodies: createManualLead sends manual: true (a signed-in pro), createLead the contact form.
on('POST', '/api/leads', null, (c) => {
  const b = c.body;
  const base = { id: newId('lead'), virtualTourId: null, status: 'new', isRead: false, score: null, scoreLevel: null,
    nextFollowUp: null, notes: [], createdAt: new Date().toISOString() };
  if (b.manual === true) {
    if (!isPro(c.user)) fail(401, 'Sign in as a professional');
    if (blank(b.name)) fail(400, 'Name is required', { success: false, lead: null });
    const lead = { ...base, agentId: c.user.agentId, userId: null, listingId: null, type: 'manual', source: b.source ?? null,
      name: b.name.trim(), email: b.email ?? null, phone: b.phone ?? null, message: b.message ?? null,
      propertyAddress: b.propertyAddress ?? null, tags: b.tags ?? [], isRead: true };
    S.leads.push(lead);
    return { success: true, lead: { id: lead.id }, error: null };
  }
  const l = listingById(b.listingId);
  if (!l) return { success: false, lead: null, error: 'Listing not found' };
  if (blank(b.name)) return { success: false, lead: null, error: 'Name is required' };
  if (blank(b.captchaAnswer) || String(b.captchaAnswer).trim() !== String(b.captchaExpected ?? '').trim()) return { success: false, lead: null, error: 'Incorrect answer, please try again' };
  const lead = { ...base, agentId: l.agentId, userId: c.user?.id ?? null, listingId: l.listingId, type: b.type || 'info_request',
    source: b.source || 'property_page', name: b.name.trim(), email: b.email ?? null, phone: b.phone ?? null, message: b.message ?? null,
    propertyAddress: b.propertyAddress ?? fullAddress(l), tags: [] };
  S.leads.push(lead);
  const owner = S.users.find((u) => u.agentId && u.agentId === l.agentId);
  if (owner) addActivity(owner.id, 'inquiry_received', 'New inquiry', `${lead.name} asked about ${streetOf(l)}`);
  return { success: true, lead: { id: lead.id }, error: null };
});
on('PATCH', '/api/leads', 'pro', ({ user, body }) => {
  const lead = ownLead(user, body.id) || fail(404, 'Lead not found', { success: false });
  for (const k of ['status', 'isRead', 'nextFollowUp', 'tags']) if (body[k] != null) lead[k] = body[k];
  return { success: true, error: null };
});
on('GET', '/api/leads/notes', 'pro', ({ user, q }) => {
  const lead = ownLead(user, q.leadId) || fail(404, 'Lead not found', { notes: [] });
  return { notes: [...lead.notes].sort((a, b) => b.createdAt.localeCompare(a.createdAt)) };
});
on('POST', '/api/leads/notes', 'pro', ({ user, body }) => {
  const lead = ownLead(user, body.leadId) || fail(404, 'Lead not found', { success: false, note: null });
  if (blank(body.content)) fail(400, 'Note is empty', { success: false, note: null });
  const note = { id: newId('note'), type: body.type || 'note', content: body.content.trim(), metadata: null, createdAt: new Date().toISOString() };
  lead.notes.push(note);
  return { success: true, note, error: null };
});

// ---- clients and invitations (mail sender stand-in: invitations are printed)
const clientItem = (c) => ({ id: c.userId || c.relationId, relationId: c.relationId, name: c.name, email: c.email, phone: c.phone,
  role: c.userId ? userById(c.userId).role : 'consumer', isPro: c.userId ? isPro(userById(c.userId)) : false, status: c.status, addedAt: c.addedAt });
const ownRelation = ({ user, body }) => proClients(user).find((c) => c.relationId === body.relationId) || fail(404, 'Client not found', { success: false });
on('GET', '/api/pro/clients', 'pro', ({ user, q }) => {
  const text = lower(q.search);
  const page = Math.max(1, parseInt(q.page, 10) || 1);
  const found = proClients(user).filter((c) => (blank(q.status) || c.status === q.status) &&
    (!text || [c.name, c.email].some((s) => lower(s).includes(text)))).sort((a, b) => b.addedAt.localeCompare(a.addedAt));
  return { clients: found.slice((page - 1) * 20, page * 20).map(clientItem), total: found.length, page, pageSize: 20 };
});
on('GET', '/api/pro/clients/invitations', 'pro', ({ user, q }) => ({
  invitations: S.invitations.filter((v) => v.proId === user.id && (blank(q.status) || v.status === q.status))
    .sort((a, b) => b.createdAt.localeCompare(a.createdAt)).map(({ proId, ...v }) => v),
}));
on('POST', '/api/pro/clients/invite', 'pro', ({ user, body }) => {
  if (!Array.isArray(body.emails) || body.emails.length === 0) fail(400, 'No email addresses given', { success: false, results: null });
  const results = body.emails.map((raw) => {
    const email = String(raw ?? '').trim();
    if (!/^[^\s@]+@[^\s@]+\.[^\s@]+$/.test(email)) return { email, status: 'invalid', reason: 'Not a valid email address' };
    if (lower(email) === lower(user.email)) return { email, status: 'skipped', reason: 'That is your own address' };
    if (proClients(user).some((c) => lower(c.email) === lower(email))) return { email, status: 'skipped', reason: 'Already a client' };
    if (S.invitations.some((v) => v.proId === user.id && v.status === 'pending' && lower(v.email) === lower(email))) return { email, status: 'skipped', reason: 'Already invited' };
    const now = Date.now();
    S.invitations.push({ id: newId('inv'), proId: user.id, email, status: 'pending', createdAt: new Date(now).toISOString(), expiresAt: new Date(now + 7 * DAY).toISOString() });
    console.log(`Invitation for ${email} from ${user.name} (mail not sent: stand-in)`);
    return { email, status: 'sent', reason: null };
  });
  return { success: true, results, error: null };
});
on('PATCH', '/api/pro/clients', 'pro', (c) => {
  const rel = ownRelation(c);
  if (!['active', 'inactive'].includes(c.body.status)) fail(400, 'Status must be active or inactive', { success: false });
  rel.status = c.body.status;
  return { success: true, error: null };
});
on('DELETE', '/api/pro/clients', 'pro', (c) => {
  S.clients.splice(S.clients.indexOf(ownRelation(c)), 1);
  return { success: true, error: null };
});

// ---- messages
const myThreads = (u) => S.threads.filter((t) => t.participants.includes(u.id));
const otherOf = (t, u) => userById(t.participants.find((id) => id !== u.id)) || {};
const unreadIn = (t, u) => t.messages.filter((m) => m.senderId !== u.id && !m.readAt).length;
const lastOf = (t) => t.messages[t.messages.length - 1];
const ownThread = ({ user, p }) => myThreads(user).find((t) => t.id === p.id) || fail(404, 'Thread not found', { success: false });
const messageItem = (m) => ({ id: m.id, senderId: m.senderId, senderName: userById(m.senderId)?.name ?? null, content: m.content, readAt: m.readAt, createdAt: m.createdAt });
on('GET', '/api/messages/threads', 'user', ({ user, q }) => {
  const text = lower(q.search);
  const page = Math.max(1, parseInt(q.page, 10) || 1);
  if (!blank(q.filter) && !['unread', 'archived'].includes(q.filter)) fail(400, 'Unknown filter', { threads: [] }); // no filter = all
  const found = myThreads(user).filter((t) => (q.filter !== 'unread' || unreadIn(t, user) > 0) && (q.filter !== 'archived' || t.status === 'archived') &&
    (!text || [t.subject, otherOf(t, user).name, lastOf(t)?.content].some((s) => lower(s).includes(text))))
    .map((t) => {
      const o = otherOf(t, user);
      return { id: t.id, subject: t.subject, listingId: t.listingId, otherParticipant: { name: o.name ?? null, email: o.email ?? null, role: o.role ?? null },
        lastMessage: lastOf(t)?.content ?? null, unread: unreadIn(t, user), status: t.status, updatedAt: lastOf(t)?.createdAt ?? t.createdAt, createdAt: t.createdAt };
    }).sort((a, b) => b.updatedAt.localeCompare(a.updatedAt));
  return { threads: found.slice((page - 1) * 20, page * 20), total: found.length, page, pageSize: 20 };
});
on('POST', '/api/messages/threads', 'user', ({ user, body }) => {
  const to = userById(body.recipientId);
  if (!to || to.id === user.id) fail(404, 'Recipient not found', { success: false, threadId: null });
  if (blank(body.content)) fail(400, 'Message is empty', { success: false, threadId: null });
  const now = new Date().toISOString();
  const t = { id: newId('th'), subject: body.subject ?? null, listingId: body.listingId ?? null, participants: [user.id, to.id], status: 'active', createdAt: now,
    messages: [{ id: newId('m'), senderId: user.id, content: body.content.trim(), createdAt: now, readAt: null }] };
  S.threads.push(t);
  return { success: true, threadId: t.id, error: null };
});
on('GET', '/api/messages/unread-count', 'user', ({ user }) => ({ count: myThreads(user).reduce((n, t) => n + unreadIn(t, user), 0) }));
on('GET', '/api/messages/threads/:id', 'user', (c) => {
  const t = ownThread(c);
  const o = otherOf(t, c.user);
  const now = new Date().toISOString();
  const messages = t.messages.map(messageItem); // as they stood when opened; reading marks them read
  t.messages.forEach((m) => { if (m.senderId !== c.user.id && !m.readAt) m.readAt = now; });
  return { thread: { id: t.id, subject: t.subject, listingId: t.listingId, status: t.status, createdAt: t.createdAt,
    otherParticipant: { id: o.id ?? null, name: o.name ?? null, email: o.email ?? null, role: o.role ?? null, phone: o.phone ?? null } }, messages };
});
on('POST', '/api/messages/threads/:id/reply', 'user', (c) => {
  const t = ownThread(c);
  if (blank(c.body.content)) fail(400, 'Message is empty', { success: false, message: null });
  const m = { id: newId('m'), senderId: c.user.id, content: c.body.content.trim(), createdAt: new Date().toISOString(), readAt: null };
  t.messages.push(m);
  if (isPro(c.user)) addActivity(c.user.id, 'message_sent', 'Message sent', `To ${otherOf(t, c.user).name}: ${m.content.slice(0, 60)}`);
  return { success: true, message: messageItem(m), error: null };
});
on('PATCH', '/api/messages/threads/:id', 'user', (c) => {
  if (blank(c.body.status)) fail(400, 'Status is required', { success: false });
  ownThread(c).status = c.body.status;
  return { success: true, error: null };
});

// ---- virtual tours (video renderer stand-in: tasks advance one step per poll)
const findTour = ({ user, p }) => S.tours.find((t) => t.ownerId === user.id && (t.id === p.id || t.virtualTourId === p.id)) || fail(404, 'Tour not found', { success: false });
const tourListItem = (t) => ({ id: t.id, virtualTourId: t.virtualTourId, listingId: t.listingId, address: t.address, template: t.template,
  isActive: t.isActive, selectedImages: t.selectedImages, narrationStatus: t.narrationStatus, videoStatus: t.videoStatus,
  views: t.views, leads: S.leads.filter((l) => l.virtualTourId === t.virtualTourId).length, createdAt: t.createdAt });
const tourVideo = (t) => ({ videoStatus: t.videoStatus, videoUrl: t.videoUrl, videoPortraitUrl: t.videoPortraitUrl, videoUrls: t.videoUrls,
  subtitleUrls: t.subtitleUrls, videoFormats: t.videoFormats });
function tourDetail(t) {
  const { ownerId, tasks, ...rest } = t;
  return { ...rest, voiceConfig: { languageCode: t.primaryLanguage, voiceName: t.voicePresets[t.primaryLanguage] ?? null, voiceGender: null, speakingRate: 1.0, pitch: 0.0 },
    leads: S.leads.filter((l) => l.virtualTourId === t.virtualTourId).map((l) => ({ id: l.id, name: l.name, email: l.email, phone: l.phone, status: l.status, createdAt: l.createdAt })) };
}
const TASK_STEPS = [
  { status: 'pending', progress: { step: 'analyze', detail: 'Waiting for the renderer', percent: 0 } },
  { status: 'processing', progress: { step: 'video', detail: 'Rendering slides', percent: 50 } },
  { status: 'completed', progress: { step: 'video', detail: 'Video ready', percent: 100 } },
];
function pollTasks(t) {
  for (const task of t.tasks) if (task.step < TASK_STEPS.length - 1) task.step = Math.min(task.polls++, TASK_STEPS.length - 1);
  const open = t.tasks.filter((k) => k.step < 2);
  if (open.length) t.videoStatus = open.some((k) => k.step === 1) ? 'processing' : 'queued';
  else if (t.tasks.length && t.videoStatus !== 'ready') {
    const formats = t.tasks[t.tasks.length - 1].formats;
    Object.assign(t, { videoStatus: 'ready', videoUrl: '/media/tour.mp4', videoFormats: formats, videoResolution: t.videoResolution || '1080p',
      videoPortraitUrl: formats.includes('portrait') ? '/media/tour.mp4' : null,
      videoUrls: { [t.primaryLanguage]: Object.fromEntries(formats.map((f) => [f, '/media/tour.mp4'])) } });
  }
}
on('GET', '/api/music-tracks', 'pro', () => seed.musicTracks);
on('GET', '/api/virtualtours', 'pro', ({ user }) => S.tours.filter((t) => t.ownerId === user.id).sort((a, b) => b.createdAt.localeCompare(a.createdAt)).map(tourListItem));
on('GET', '/api/virtualtours/validate-listing', 'pro', ({ q }) => {
  const l = listingById(String(q.listingId ?? '').trim());
  if (!l) return { valid: false, property: null, error: 'Listing not found' };
  return { valid: true, property: { listingId: l.listingId, unparsedAddress: streetOf(l), city: l.city, state: l.state, listPrice: l.price, bedroomsTotal: l.beds, mlsStatus: l.status }, error: null };
});
on('POST', '/api/virtualtours', 'pro', ({ user, body: b }) => {
  if (blank(b.template)) return { success: false, virtualTour: null, error: 'Template is required' };
  const custom = blank(b.customVirtualTourId) ? null : b.customVirtualTourId.trim();
  if (custom && S.tours.some((t) => t.virtualTourId === custom)) return { success: false, virtualTour: null, error: 'That tour ID is already taken' };
  let listing = null, address;
  if ((b.propertySource || 'mls') === 'manual') {
    if (blank(b.manualPropertyData?.address)) return { success: false, virtualTour: null, error: 'Address is required' };
    const m = b.manualPropertyData;
    address = [m.address.trim(), m.city, m.state].filter((s) => !blank(s)).join(', ');
  } else {
    listing = listingById(String(b.listingId ?? '').trim());
    if (!listing) return { success: false, virtualTour: null, error: 'Listing not found' };
    address = fullAddress(listing);
  }
  const images = b.images?.length ? b.images : listing ? listing.photos.map(photoUrl) : [];
  const t = { id: newId('tour'), virtualTourId: custom || newId('vt'), ownerId: user.id, listingId: listing?.listingId ?? null, address,
    template: b.template, isActive: true, narrationStatus: 'none', videoStatus: 'none', selectedImages: images,
    slides: images.map((u) => newSlide(u, listing ? 'listing' : 'upload')), enabledLanguages: ['en-US'], primaryLanguage: 'en-US',
    voicePresets: {}, backgroundMusic: null, titleCardStyle: 'netflix', introEffect: '', endingCardType: 'agent', outroEffect: '',
    transitionType: 'auto', vignette: false, videoUrl: null, videoPortraitUrl: null, videoUrls: null, subtitleUrls: null, videoFormats: [],
    videoResolution: '1080p', contentVersion: 1, createdAt: new Date().toISOString(), views: 0,
    viewTrend: Array.from({ length: 7 }, (_, i) => ({ date: localDate(Date.now() - (6 - i) * DAY), count: 0 })), tasks: [] };
  S.tours.push(t);
  return { success: true, virtualTour: { id: t.id, virtualTourId: t.virtualTourId }, error: null };
});
on('GET', '/api/virtualtours/:id', 'pro', (c) => tourDetail(findTour(c)));
// One path for updateTourSettings (TourSettingsUpdate) and updateVirtualTour (VirtualTourPatchRequest): fields sent are set.
on('PATCH', '/api/virtualtours/:id', 'pro', (c) => {
  const t = findTour(c);
  const b = c.body;
  if (!blank(b.virtualTourId) && S.tours.some((o) => o !== t && o.virtualTourId === b.virtualTourId)) return { success: false, error: 'That tour ID is already taken' };
  for (const k of ['template', 'virtualTourId', 'isActive', 'enabledLanguages', 'voicePresets', 'backgroundMusic', 'videoResolution',
    'videoFormats', 'titleCardStyle', 'transitionType', 'vignette']) if (b[k] != null) t[k] = b[k];
  if (Array.isArray(b.selectedImages)) { // the chosen images become the slides, keeping what a slide already had
    t.selectedImages = b.selectedImages;
    t.slides = b.selectedImages.map((u) => t.slides.find((s) => s.imageUrl === u) || newSlide(u, 'upload'));
    t.contentVersion++;
  }
  return { success: true, error: null };
});
on('DELETE', '/api/virtualtours/:id', 'pro', (c) => { S.tours.splice(S.tours.indexOf(findTour(c)), 1); return { success: true, error: null }; });
on('POST', '/api/virtualtours/:id/images', 'pro', (c) => {
  findTour(c);
  const file = multipartFile(c.req, c.raw, 'file');
  if (!file || !file.data.length) fail(400, 'No file part named "file"', { imageUrl: null });
  const type = sniff(file.data) || (/^image\/[a-z]+$/.test(file.type) ? file.type : 'image/jpeg');
  const name = `${crypto.randomBytes(8).toString('hex')}.${type.split('/')[1]}`;
  S.uploads.set(name, { type, data: file.data });
  return { imageUrl: `/uploads/${name}`, error: null };
});
on('PATCH', '/api/virtualtours/:id/slides', 'pro', (c) => {
  const t = findTour(c);
  const b = c.body;
  if (Array.isArray(b.slides)) {
    t.slides = b.slides.map((item) => {
      const old = t.slides.find((s) => s.imageUrl === item.imageUrl) || newSlide(item.imageUrl, item.imageSource ?? 'upload');
      const kept = Object.fromEntries(Object.entries(item).filter(([k, v]) => v != null && k !== 'textOverlay'));
      return { ...old, ...kept, narrationTexts: { ...old.narrationTexts, ...(item.narrationTexts || {}) }, status: 'done' };
    });
    t.selectedImages = t.slides.map((s) => s.imageUrl);
    t.contentVersion++;
  }
  for (const k of ['titleCardStyle', 'introEffect', 'endingCardType', 'outroEffect', 'transitionType', 'vignette']) if (b[k] != null) t[k] = b[k];
  return { success: true, error: null };
});
on('GET', '/api/virtualtours/:id/narration', 'pro', (c) => { const t = findTour(c); return { narrationStatus: t.narrationStatus, slides: t.slides }; });
on('PATCH', '/api/virtualtours/:id/narration', 'pro', (c) => {
  const t = findTour(c);
  const { slideIndex, narrationText, lang } = c.body;
  if (!Number.isInteger(slideIndex) || slideIndex < 0 || slideIndex >= t.slides.length) fail(400, 'slideIndex out of range', { success: false });
  if (blank(narrationText)) fail(400, 'Narration text is empty', { success: false });
  narrate(t.slides[slideIndex], lang || t.primaryLanguage, narrationText.trim(), t.primaryLanguage);
  t.narrationStatus = 'ready';
  t.contentVersion++;
  return { success: true, error: null };
});
on('GET', '/api/virtualtours/:id/tasks', 'pro', (c) => {
  const t = findTour(c);
  pollTasks(t);
  const tasks = t.tasks.map((k) => ({ id: k.id, type: k.type, ...TASK_STEPS[k.step], error: null }));
  const count = (s) => tasks.filter((k) => k.status === s).length;
  return { tasks, summary: { pending: count('pending'), processing: count('processing'), completed: count('completed'), failed: count('failed') } };
});
on('POST', '/api/virtualtours/:id/tasks', 'pro', (c) => {
  const t = findTour(c);
  if (blank(c.body.action)) fail(400, 'action is required', { success: false, id: null });
  if (t.slides.length === 0) return { success: false, id: null, error: 'The tour has no slides' };
  const task = { id: newId('task'), type: c.body.action, formats: c.body.formats?.length ? c.body.formats : ['landscape'], step: 0, polls: 0 };
  t.tasks.push(task);
  t.videoStatus = 'queued';
  return { success: true, id: task.id, error: null };
});
// The video of an active tour is public (tour links are shared with buyers), so the preview plays signed out too.
on('GET', '/api/virtualtours/:id/video', null, ({ user, p }) => tourVideo(S.tours.find((t) => (t.id === p.id || t.virtualTourId === p.id) &&
  (t.isActive || t.ownerId === user?.id)) || fail(404, 'Tour not found')));
on('GET', '/api/virtualtours/:id/voices', 'pro', (c) => {
  findTour(c);
  return { presets: seed.voicePresets.filter((v) => blank(c.q.lang) || lower(v.language) === lower(c.q.lang)) };
});

// ---- Virtual Realtor (AI model stand-in: replies composed from the matching seed listings)
function aiOwner(c) {
  if (c.user) return `user:${c.user.id}`;
  let guest = cookies(c.req).vr_guest;
  if (!guest) { guest = crypto.randomBytes(8).toString('hex'); c.res.setHeader('Set-Cookie', `vr_guest=${guest}; Path=/; Max-Age=31536000; HttpOnly`); }
  return `guest:${guest}`;
}
const usageKey = (owner) => `${owner}|${today()}`;
const dailyUsed = (owner) => S.aiUsage.get(usageKey(owner)) || 0;
function aiSession(owner, id) {
  const found = S.aiSessions.get(id);
  if (found && found.owner === owner) return found;
  const s = { id: newId('chat'), owner, messages: [], last: [], updatedAt: new Date().toISOString() };
  S.aiSessions.set(s.id, s);
  return s;
}
const WORD_NUMBERS = { one: 1, two: 2, three: 3, four: 4, five: 5, six: 6 };
function understand(message) {
  const t = lower(message).replace(/\b(one|two|three|four|five|six)\b/g, (w) => WORD_NUMBERS[w]);
  const f = {};
  const has = (s) => new RegExp(`\\b${s.toLowerCase().replace(/[.*+?^${}()|[\]\\]/g, '\\$&')}\\b`).test(t);
  f.city = S.listings.map((l) => l.city).find(has);
  f.zip = S.listings.map((l) => l.zip).find(has);
  f.neighborhood = S.listings.map((l) => l.neighborhood).find(has);
  f.beds = /(\d+)\s*\+?\s*-?\s*(?:bedrooms?|beds?|bd|br)\b/.exec(t)?.[1];
  f.baths = /(\d+(?:\.5)?)\s*\+?\s*-?\s*(?:bathrooms?|baths?|ba)\b/.exec(t)?.[1];
  const priceWords = /(under|below|less than|up to|max(?:imum)?|over|above|more than|at least|min(?:imum)?)\s*\$?\s*(\d[\d,.]*)(?![\d,.])\s*(k|m|million|thousand)?\b(?!\s*(?:bed|bath|br|ba|bd))/g;
  for (const m of t.matchAll(priceWords)) {
    const v = parseFloat(m[2].replace(/,/g, '')) * ({ k: 1e3, thousand: 1e3, m: 1e6, million: 1e6 }[m[3]] || 1);
    if (/under|below|less|up to|max/.test(m[1])) f.maxPrice = v; else f.minPrice = v;
  }
  f.types = /\bcondos?\b|\bapartments?\b/.test(t) ? 'Condo' : /\btown ?(home|house)s?\b/.test(t) ? 'Townhouse' : /\bsingle[- ]family\b/.test(t) ? 'Single Family' : undefined;
  f.named = S.listings.filter((l) => t.includes(lower(l.listingId)) || t.includes(lower(l.mlsNumber)) || t.includes(lower(streetOf(l))));
  f.agent = /\b(agent|realtor|phone|call|contact|who)\b/.test(t);
  return f;
}
const money = (n) => `$${Math.round(n).toLocaleString('en-US')}`;
const listingLine = (l) => { const a = agentOf(l);
  return `- [${streetOf(l)}, ${l.city}](listing:${l.listingId}): ${money(l.price)}, ${l.beds} bd, ${l.baths} ba, ${l.sqft.toLocaleString('en-US')} sq ft (${l.status}). Agent: ${a.name}, ${a.phone}`; };
function compose(session, message) {
  const f = understand(message);
  const criteria = ['city', 'zip', 'neighborhood', 'beds', 'baths', 'minPrice', 'maxPrice', 'types'].filter((k) => f[k] != null);
  const noun = { Condo: 'condo', Townhouse: 'townhouse', 'Single Family': 'single-family home' }[f.types] || 'home';
  const desc = (n) => [n === 1 ? noun : `${noun}s`, (f.neighborhood || f.zip || f.city) && `in ${f.neighborhood || f.zip || f.city}`,
    f.beds && `with ${f.beds}+ bedrooms`, f.baths && `${f.beds ? 'and' : 'with'} ${f.baths}+ baths`,
    f.minPrice && `over ${money(f.minPrice)}`, f.maxPrice && `under ${money(f.maxPrice)}`].filter(Boolean).join(' ');
  const forSale = (list) => list.filter((l) => l.status !== 'Sold').sort(newest);
  let picks, text;
  if (f.named.length || (f.agent && !criteria.length && session.last.length)) {
    picks = f.named.length ? f.named : session.last.map(listingById);
    text = picks.map((l) => { const a = agentOf(l);
      return `[${streetOf(l)}, ${l.city}](listing:${l.listingId}) is listed at ${money(l.price)} (${l.status}). The listing agent is ${a.name} of ${a.office}: call ${a.phone} to arrange a showing.`; }).join('\n\n');
  } else if (criteria.length) {
    picks = forSale(filterListings({ ...f, status: undefined }));
    if (picks.length) {
      text = `I found ${picks.length} ${desc(picks.length)}:\n\n${picks.slice(0, 5).map(listingLine).join('\n')}` +
        `${picks.length > 5 ? `\n\n...and ${picks.length - 5} more in the search.` : ''}\n\nTap an address for details, or call the agent to book a showing.`;
    } else {
      picks = forSale(filterListings({ city: f.city })).slice(0, 3);
      text = `I couldn't find any ${desc(2)} right now. Here are some close alternatives:\n\n${picks.map(listingLine).join('\n')}\n\nTry a higher budget or fewer bedrooms.`;
    }
  } else if (/open ?houses?/.test(lower(message))) {
    const next = S.openHouses.filter((o) => o.date >= today()).sort((x, y) => x.date.localeCompare(y.date) || x.startTime.localeCompare(y.startTime)).slice(0, 4);
    picks = next.map((o) => listingById(o.listingId));
    text = `These open houses are coming up:\n\n${next.map((o) => `${o.date} ${o.startTime}-${o.endTime}: ${listingLine(listingById(o.listingId)).slice(2)}`).join('\n')}` +
      '\n\nThe Open Houses tab lists them all.';
  } else if (f.agent) {
    picks = forSale(S.listings).slice(0, 3);
    text = `Each listing names its agent; call them directly to ask questions or book a showing:\n\n${picks.map(listingLine).join('\n')}`;
  } else {
    picks = forSale(S.listings).slice(0, 3);
    text = `I can help you find a home in ${[...new Set(S.listings.map((l) => l.city))].join(', ')}. Here are the newest listings:\n\n` +
      `${picks.map(listingLine).join('\n')}\n\nTell me a city, the bedrooms you need or your budget (e.g. "3 bedroom homes in Austin under 700k").`;
  }
  session.last = picks.slice(0, 5).map((l) => l.listingId);
  session.messages.push({ role: 'user', content: message }, { role: 'assistant', content: text });
  session.updatedAt = new Date().toISOString();
  return text;
}
function chatTurn(c) {
  const owner = aiOwner(c);
  const message = String(c.body.message ?? '').trim();
  if (!message) return { error: 'Message is empty' };
  if (dailyUsed(owner) >= AI_DAILY_LIMIT) return { error: `You've reached today's limit of ${AI_DAILY_LIMIT} messages. Please try again tomorrow.` };
  const session = aiSession(owner, c.body.sessionId);
  S.aiUsage.set(usageKey(owner), dailyUsed(owner) + 1);
  return { session, reply: compose(session, message) };
}
on('GET', '/api/ai/chat', null, (c) => {
  const owner = aiOwner(c);
  const sessions = [...S.aiSessions.values()].filter((s) => s.owner === owner).sort((a, b) => b.updatedAt.localeCompare(a.updatedAt))
    .map((s) => ({ sessionId: s.id, preview: s.messages[0]?.content.slice(0, 80) ?? null, messageCount: s.messages.length, updatedAt: s.updatedAt }));
  return { sessions, dailyUsed: dailyUsed(owner), dailyLimit: AI_DAILY_LIMIT };
});
on('POST', '/api/ai/chat', null, (c) => {
  const turn = chatTurn(c);
  if (turn.error) fail(429, turn.error, { sessionId: c.body.sessionId ?? null, response: null });
  return { sessionId: turn.session.id, response: turn.reply, error: null };
});
on('POST', '/api/ai/chat/stream', null, (c) => {
  const turn = chatTurn(c);
  c.res.writeHead(200, { 'Content-Type': 'text/event-stream; charset=utf-8', 'Cache-Control': 'no-cache', Connection: 'keep-alive' });
  const send = (event) => c.res.write(`data: ${JSON.stringify(event)}\n\n`);
  if (turn.error) { send({ type: 'error', error: turn.error }); c.res.end(); return; }
  send({ type: 'session', sessionId: turn.session.id });
  const pieces = turn.reply.match(/(?:\S+\s*){1,4}/g) || [];
  let i = 0;
  const timer = setInterval(() => {
    if (i < pieces.length) return send({ type: 'chunk', content: pieces[i++] });
    clearInterval(timer);
    send({ type: 'done', fullContent: turn.reply });
    c.res.end();
  }, 15);
  c.res.on('close', () => clearInterval(timer));
});

// ---- media the server itself serves (placeholders)
on('GET', '/media/solid/:hex.png', null, (c) => {
  if (!/^[0-9a-fA-F]{6}$/.test(c.p.hex)) fail(404, 'Not found');
  sendBytes(c, solidPng(c.p.hex), 'image/png');
});
on('GET', '/media/tone/:hz.wav', null, (c) => {
  const hz = parseInt(c.p.hz, 10);
  if (!(hz >= 50 && hz <= 4000)) fail(404, 'Not found');
  sendBytes(c, toneWav(hz), 'audio/wav');
});
const VIDEO = fs.readFileSync(path.join(__dirname, 'media', 'tour.mp4'));
on('GET', '/media/tour.mp4', null, (c) => sendBytes(c, VIDEO, 'video/mp4'));
on('GET', '/uploads/:name', null, (c) => {
  const f = S.uploads.get(c.p.name) || fail(404, 'Not found');
  sendBytes(c, f.data, f.type);
});

// ---------------------------------------------------------------- helpers for bytes
const CRC = Array.from({ length: 256 }, (_, n) => { for (let k = 0; k < 8; k++) n = n & 1 ? 0xedb88320 ^ (n >>> 1) : n >>> 1; return n >>> 0; });
const crc32 = (buf) => { let c = 0xffffffff; for (const b of buf) c = CRC[(c ^ b) & 0xff] ^ (c >>> 8); return (c ^ 0xffffffff) >>> 0; };
const pngCache = new Map();
function solidPng(hex, w = 320, h = 200) {
  if (pngCache.has(hex)) return pngCache.get(hex);
  const row = Buffer.alloc(1 + w * 3);
  const rgb = [0, 2, 4].map((i) => parseInt(hex.slice(i, i + 2), 16));
  for (let x = 0; x < w; x++) row.set(rgb, 1 + x * 3);
  const chunk = (type, data) => {
    const td = Buffer.concat([Buffer.from(type), data]);
    const out = Buffer.alloc(td.length + 8);
    out.writeUInt32BE(data.length, 0); td.copy(out, 4); out.writeUInt32BE(crc32(td), td.length + 4);
    return out;
  };
  const ihdr = Buffer.alloc(13);
  ihdr.writeUInt32BE(w, 0); ihdr.writeUInt32BE(h, 4); ihdr[8] = 8; ihdr[9] = 2; // 8-bit RGB
  const png = Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), chunk('IHDR', ihdr),
    chunk('IDAT', zlib.deflateSync(Buffer.concat(Array(h).fill(row)))), chunk('IEND', Buffer.alloc(0))]);
  pngCache.set(hex, png);
  return png;
}
function toneWav(hz, rate = 8000, ms = 1000) {
  const n = (rate * ms) / 1000, buf = Buffer.alloc(44 + n * 2);
  buf.write('RIFF', 0); buf.writeUInt32LE(36 + n * 2, 4); buf.write('WAVEfmt ', 8); buf.writeUInt32LE(16, 16);
  buf.writeUInt16LE(1, 20); buf.writeUInt16LE(1, 22); buf.writeUInt32LE(rate, 24); buf.writeUInt32LE(rate * 2, 28);
  buf.writeUInt16LE(2, 32); buf.writeUInt16LE(16, 34); buf.write('data', 36); buf.writeUInt32LE(n * 2, 40);
  for (let i = 0; i < n; i++) buf.writeInt16LE(Math.round(6000 * Math.sin((2 * Math.PI * hz * i) / rate) * Math.min(1, (n - i) / 800)), 44 + i * 2);
  return buf;
}
const sniff = (b) => (b[0] === 0x89 && b[1] === 0x50 ? 'image/png' : b[0] === 0xff && b[1] === 0xd8 ? 'image/jpeg'
  : b.subarray(0, 3).toString() === 'GIF' ? 'image/gif' : b.subarray(8, 12).toString() === 'WEBP' ? 'image/webp' : null);
function multipartFile(req, body, name) {
  const m = /boundary=(?:"([^"]+)"|([^;\s]+))/.exec(req.headers['content-type'] || '');
  if (!m) return null;
  const delim = Buffer.from(`--${m[1] || m[2]}`);
  for (let pos = body.indexOf(delim); pos !== -1;) {
    const next = body.indexOf(delim, pos + delim.length);
    if (next === -1) break;
    const part = body.subarray(pos + delim.length + 2, next - 2);
    const sep = part.indexOf('\r\n\r\n');
    const head = part.subarray(0, sep).toString();
    if (sep > 0 && new RegExp(`;\\s*name="${name}"`).test(head)) return { type: /content-type:\s*(\S+)/i.exec(head)?.[1], data: part.subarray(sep + 4) };
    pos = next;
  }
  return null;
}
// Answers whole or ranged (video players ask for byte ranges).
function sendBytes({ req, res }, buf, type) {
  const m = /^bytes=(\d*)-(\d*)$/.exec(req.headers.range || '');
  const headers = { 'Content-Type': type, 'Accept-Ranges': 'bytes', 'Cache-Control': 'public, max-age=3600' };
  if (!m || (m[1] === '' && m[2] === '')) { res.writeHead(200, { ...headers, 'Content-Length': buf.length }); return res.end(buf); }
  const start = m[1] === '' ? Math.max(0, buf.length - Number(m[2])) : Number(m[1]);
  const end = m[1] !== '' && m[2] !== '' ? Math.min(Number(m[2]), buf.length - 1) : buf.length - 1;
  if (start > end) { res.writeHead(416, { 'Content-Range': `bytes */${buf.length}` }); return res.end(); }
  res.writeHead(206, { ...headers, 'Content-Range': `bytes ${start}-${end}/${buf.length}`, 'Content-Length': end - start + 1 });
  res.end(buf.subarray(start, end + 1));
}

// ---------------------------------------------------------------- server
const server = http.createServer((req, res) => {
  const chunks = [];
  req.on('data', (d) => chunks.push(d));
  req.on('end', () => {
    const url = new URL(req.url, 'http://stub');
    const base = `http://${req.headers.host || `127.0.0.1:${server.address().port}`}/`;
    // Stored media URLs are paths; they go out absolute, built from the Host the request came to.
    const absolute = (k, v) => (typeof v === 'string' && /^\/(media|uploads)\//.test(v) ? base + v.slice(1) : v);
    const relative = (k, v) => (typeof v === 'string' && v.startsWith(base) && /^(media|uploads)\//.test(v.slice(base.length)) ? `/${v.slice(base.length)}` : v);
    const reply = (status, obj) => { res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8' }); res.end(JSON.stringify(obj, absolute)); };
    const raw = Buffer.concat(chunks);
    let body = {};
    if (raw.length && /json/.test(req.headers['content-type'] || '')) {
      try { body = JSON.parse(raw.toString('utf8'), relative) ?? {}; } catch { return reply(400, { error: 'Body is not valid JSON' }); }
    }
    const candidates = routes.filter((r) => r.re.test(url.pathname));
    const route = candidates.find((r) => r.method === req.method);
    if (!route) return reply(candidates.length ? 405 : 404, { error: candidates.length ? 'Method not allowed' : 'Not found' });
    const user = userById(S.sessions.get(cookies(req).sid));
    if (route.auth && !user) return reply(401, { error: 'Sign in required' });
    if (route.auth === 'pro' && !isPro(user)) return reply(401, { error: 'Professional account required' });
    const c = { req, res, raw, body, user, q: Object.fromEntries(url.searchParams), p: route.re.exec(url.pathname).groups || {} };
    try {
      const out = route.fn(c);
      if (!res.headersSent) reply(200, out); // handlers that stream or send bytes answer themselves
    } catch (e) {
      if (!(e instanceof HttpError)) console.error(e);
      if (!res.headersSent) reply(e.status || 500, e.body || { error: 'Internal error' });
    }
  });
});
server.listen(process.argv[2] === undefined ? 8787 : Number(process.argv[2]), '127.0.0.1', () => {
  console.log(`http://127.0.0.1:${server.address().port}/`);
});
