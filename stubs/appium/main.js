// Stand-in for the Appium server and the Android device it drives, for machines that have neither.
// It answers the W3C commands the framework sends. The device shows the app's layouts, read from
// the APK with aapt; emulators are the AVDs that the avdmanager stand-in keeps.
'use strict';
const http = require('http'), fs = require('fs'), os = require('os'), path = require('path'), vm = require('vm'), zlib = require('zlib');
const { execFileSync } = require('child_process');

const option = (name) => process.argv[process.argv.indexOf(name) + 1];
const avdHome = process.env.ANDROID_AVD_HOME || path.join(os.homedir(), '.android', 'avd');
const ELEMENT = 'element-6066-11e4-a52e-4f735466cecf';
const sessions = {};
let lastId = 0;

class WebDriverError extends Error {
  constructor(status, error, message) { super(message); this.status = status; this.error = error; }
}

const aapt = (...args) => execFileSync('aapt', args, { encoding: 'utf8', maxBuffer: 1 << 26 });

const crc32 = (data) => {
  let crc = ~0;
  for (const byte of data) {
    crc ^= byte;
    for (let bit = 0; bit < 8; bit++) crc = (crc >>> 1) ^ (0xEDB88320 & -(crc & 1));
  }
  return ~crc >>> 0;
};

// A blank screen of 1080x1920 as a PNG.
function blankPng(width, height) {
  const chunk = (type, data) => {
    const body = Buffer.concat([Buffer.from(type), data]), length = Buffer.alloc(4), crc = Buffer.alloc(4);
    length.writeUInt32BE(data.length);
    crc.writeUInt32BE(crc32(body));
    return Buffer.concat([length, body, crc]);
  };
  const header = Buffer.alloc(13);
  header.writeUInt32BE(width, 0);
  header.writeUInt32BE(height, 4);
  header.set([8, 2], 8);
  const pixels = Buffer.alloc((width * 3 + 1) * height, 255);
  for (let row = 0; row < height; row++) pixels[row * (width * 3 + 1)] = 0;
  return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), chunk('IHDR', header),
    chunk('IDAT', zlib.deflateSync(pixels)), chunk('IEND', Buffer.alloc(0))]).toString('base64');
}
let screenshot = null;

function newSession(body) {
  const w3c = body.capabilities || {};
  const caps = Object.assign({}, body.desiredCapabilities, w3c.alwaysMatch, (w3c.firstMatch || [])[0]);
  for (const key of Object.keys(caps)) caps[key.replace(/^appium:/, '')] = caps[key];
  const refuse = (message) => { throw new WebDriverError(500, 'session not created', message); };
  if (!caps.app || !fs.statSync(caps.app, { throwIfNoEntry: false })?.isFile()) refuse(`The application at '${caps.app}' does not exist`);
  const badging = aapt('dump', 'badging', caps.app);
  const app = {
    apk: caps.app,
    package: badging.match(/^package: name='([^']*)'/m)[1],
    activity: (badging.match(/^launchable-activity: name='([^']*)'/m) || [])[1],
    layouts: aapt('list', caps.app).split('\n').filter((file) => /^res\/layout\/.*\.xml$/.test(file)),
    ids: {},
  };
  for (const [, number, name] of aapt('dump', 'resources', caps.app).matchAll(/resource (0x\w+) (\S+:id\/\S+):/g)) app.ids[number] = name;
  if (caps.appPackage && caps.appPackage !== app.package) refuse(`The app's package is ${app.package}, not ${caps.appPackage}`);
  if (caps.appActivity && caps.appActivity !== app.activity) refuse(`The app's activity is ${app.activity}, not ${caps.appActivity}`);
  let device = caps.deviceName;
  if (caps.avd) {
    if (!fs.existsSync(path.join(avdHome, caps.avd + '.ini'))) refuse(`Could not find '${caps.avd}' emulator`);
    device = 'emulator-' + (caps.adbPort || 5554);
    fs.writeFileSync(path.join(avdHome, caps.avd + '.avd', 'running'), device + '\n');
    console.log(`Emulator '${caps.avd}' is running as ${device}`);
  }
  const id = String(++lastId);
  sessions[id] = { app, elements: {} };
  showLayout(sessions[id], 0);
  console.log(`Session ${id}: ${app.package}/${app.activity} on ${device}`);
  return { sessionId: id, capabilities: Object.assign(caps, { platformName: 'Android', deviceName: device }) };
}

// Loads a layout afresh, as the app draws it: earlier element references go stale.
function showLayout(session, index) {
  session.screen = index;
  session.shown = [];
  let element = null;
  for (const line of aapt('dump', 'xmltree', session.app.apk, session.app.layouts[index]).split('\n')) {
    const tag = line.match(/^\s*E: (\S+)/), attribute = line.match(/^\s*A: android:(\w+)\(\w+\)=(.*)$/);
    if (tag) {
      const name = tag[1].includes('.') ? tag[1] : 'android.widget.' + tag[1];
      element = { id: String(++lastId), class: name, text: '', 'resource-id': '', displayed: true, enabled: true,
        checked: false, checkable: /CheckBox$/.test(name), selected: false, style: '' };
      session.shown.push(element);
      session.elements[element.id] = element;
    } else if (element && attribute) {
      const [, key, value] = attribute, number = (value.match(/0x\w+$/) || [])[0];
      if (key === 'id') element['resource-id'] = session.app.ids[value.slice(1)] || '';
      if (key === 'text') element.text = JSON.parse(value.replace(/ \(Raw: .*$/, ''));
      if (key === 'visibility') element.displayed = number === '0x0';
      if (key === 'enabled' || key === 'checked') element[key] = number !== '0x0';
    }
  }
}

function findElement(session, { using, value }) {
  const id = value.includes(':id/') ? value : `${session.app.package}:id/${value}`;
  const element = using === 'id' && session.shown.find((shown) => shown['resource-id'] === id);
  if (!element) throw new WebDriverError(404, 'no such element', `An element could not be located on the page using ${using} '${value}'`);
  return { [ELEMENT]: element.id, ELEMENT: element.id };
}

function cssValue(element, property) {
  const values = {};
  for (const declaration of element.style.split(';')) {
    const [key, value = ''] = declaration.split(':').map((part) => part.trim());
    if (key !== 'border') values[key] = value;
    else for (const word of value.split(/\s+/).filter(Boolean)) {
      const side = /^\d/.test(word) ? 'width' : /^(none|hidden|dotted|dashed|solid|double|groove|ridge|inset|outset)$/.test(word) ? 'style' : 'color';
      values['border-' + side] = values['border-bottom-' + side] = word;
    }
  }
  return values[property] || '';
}

function executeScript(session, { script, args = [] }) {
  const argumentsList = args.map((arg) => arg && arg[ELEMENT] ? {
    setAttribute: (key, value) => { session.elements[arg[ELEMENT]][key] = value; },
    getAttribute: (key) => session.elements[arg[ELEMENT]][key],
  } : arg);
  return vm.runInNewContext(`(function () {${script}\n})`).apply(null, argumentsList) ?? null;
}

// A downward drag reloads the screen; a sideways one moves to the next layout when the finger
// moves left, to the previous one when it moves right. A long press selects its element.
function performTouch(session, { actions }) {
  const points = actions.map((action) => action.options || {}).filter((options) => options.x !== undefined);
  const dx = points.length ? points[points.length - 1].x - points[0].x : 0;
  const dy = points.length ? points[points.length - 1].y - points[0].y : 0;
  if (dy > Math.abs(dx)) {
    showLayout(session, session.screen);
    console.log('Pulled down: the screen is reloaded');
  } else if (Math.abs(dx) > Math.abs(dy)) {
    const next = session.screen + (dx < 0 ? 1 : -1);
    if (next >= 0 && next < session.app.layouts.length) showLayout(session, next);
    console.log(`Swiped ${dx < 0 ? 'left' : 'right'}: ${session.app.layouts[session.screen]} shows`);
  }
  for (const { action, options = {} } of actions) {
    if (action === 'longPress' && options.element) {
      const element = elementOf(session, options.element);
      element.selected = true;
      console.log(`Long press on ${element['resource-id']} for ${options.duration === undefined ? 'the default time' : options.duration + ' ms'}`);
    }
  }
  return null;
}

function elementOf(session, id) {
  const element = session.elements[id];
  if (!session.shown.includes(element)) throw new WebDriverError(404, 'stale element reference', `The element ${id} is no longer shown`);
  return element;
}

const commands = {
  'GET context': () => 'NATIVE_APP',
  'POST element': findElement,
  'GET screenshot': () => screenshot ??= blankPng(1080, 1920),
  'POST execute': executeScript,
  'POST touch': performTouch,
  'GET @displayed': (session, body, element) => element.displayed,
  'GET @enabled': (session, body, element) => element.enabled,
  'GET @text': (session, body, element) => element.text,
  'GET @attribute': (session, body, element, name) => element[name] === undefined ? null : String(element[name]),
  'GET @css': (session, body, element, name) => cssValue(element, name),
  'POST @click': (session, body, element) => { if (element.checkable) element.checked = !element.checked; return null; },
  'POST @value': (session, body, element) => { element.text = body.text ?? body.value.join(''); return null; },
};

function handle(method, url, body) {
  const route = url.replace(/^\/wd\/hub/, '');
  if (method === 'GET' && route === '/status') return { ready: true, message: 'Appium stand-in is ready' };
  if (method === 'POST' && route === '/session') return newSession(body);
  const [, sessionId, elementId, command = '', name] = route.match(/^\/session\/([^/]+)(?:\/element\/([^/]+))?\/?([^/]*)\/?([^/]*)$/) || [];
  const session = sessions[sessionId];
  const handler = commands[`${method} ${elementId ? '@' : ''}${command}`];
  if (!session || !handler) throw new WebDriverError(404, session ? 'unknown command' : 'invalid session id', `${method} ${url} is not supported`);
  return handler(session, body, elementId && elementOf(session, elementId), decodeURIComponent(name));
}

http.createServer((request, response) => {
  let text = '';
  request.on('data', (data) => { text += data; });
  request.on('end', () => {
    let status = 200, value, body = {};
    try {
      body = text ? JSON.parse(text) : {};
      value = handle(request.method, request.url, body);
    } catch (error) {
      status = error.status || 500;
      value = { error: error.error || 'unknown error', message: error.message, stacktrace: error.stack };
    }
    const reply = JSON.stringify({ value }), shorten = (json) => json.length > 200 ? json.slice(0, 200) + '...' : json;
    console.log(`${request.method} ${request.url} ${text ? shorten(JSON.stringify(body)) : ''} -> ${status} ${shorten(reply)}`);
    response.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8' });
    response.end(reply);
  });
}).listen(Number(option('--port')), option('--address'), () => {
  console.log(`Appium stand-in listening on ${option('--address')}:${option('--port')}`);
});
