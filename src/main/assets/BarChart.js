// The report pages' chart: args are six month labels, then six values for each named series; each
// series is drawn as rows of plain bars, the longest bar for the series' largest value.
function drawBars(args, series) {
    var colors = ['#3A7BFE', '#FF9F2E'];
    var table = document.getElementById('chart');
    table.innerHTML = '';
    for (var s = 0; s < series.length; s++) {
        var values = Array.prototype.slice.call(args, 6 * (s + 1), 6 * (s + 2));
        var max = Math.max.apply(null, values.map(Number).concat([0]));
        var head = table.insertRow().insertCell();
        head.colSpan = 2;
        head.textContent = series[s];
        for (var i = 0; i < 6; i++) {
            var row = table.insertRow();
            row.insertCell().textContent = args[i];
            var cell = row.insertCell();
            var bar = cell.appendChild(document.createElement('span'));
            bar.style.cssText = 'display: inline-block; height: 10px; margin-right: 4px; background: ' + colors[s]
                    + '; width: ' + (max > 0 ? Number(values[i]) / max * 70 : 0) + '%';
            cell.appendChild(document.createTextNode(values[i]));
        }
    }
}
