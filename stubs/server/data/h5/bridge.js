// Calls an action of the container's bridge (window.cordova, present inside the app) and shows
// what it answered; outside the app it only notes that no bridge is there.
function bridge(service, action, args) {
    var out = document.getElementById('answer');
    if (!out) {
        out = document.createElement('pre');
        out.id = 'answer';
        document.body.appendChild(out);
    }
    if (!window.cordova) {
        out.textContent = 'no bridge: ' + service + '.' + action;
        return;
    }
    window.cordova.exec(function (r) { out.textContent = action + ' ok ' + (r === undefined ? '' : r); },
        function (e) { out.textContent = action + ' failed ' + e; }, service, action, args);
}
