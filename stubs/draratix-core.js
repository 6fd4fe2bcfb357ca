// Stand-in for the SDK's JavaScript core, which the ad server delivers and which is not rebuilt here.
// It keeps the session params loaded per placement, writes every published event to the console and
// answers the navigation questions from the URL's scheme.
var DraraTixCore = (function () {
  var sessionParams = {};

  function navigationResult(url) {
    var scheme = String(url).split(':')[0].toLowerCase();
    var allowed = scheme === 'http' || scheme === 'https';
    return JSON.stringify({ name: allowed ? 'NAVIGATION_ALLOWED' : 'OPEN_OUTSIDE_APPLICATION' });
  }

  return {
    loadSessionParams: function (placementName, params) {
      sessionParams[placementName] = params;
    },
    getSessionParams: function (placementName) {
      return sessionParams[placementName];
    },
    publishEvent: function (placementName, eventName, dataJson) {
      console.log(placementName + ' ' + eventName + ' ' + dataJson);
      if (eventName === 'shouldRedirectURL' || eventName === 'urlNavigationAttempt') {
        return navigationResult(JSON.parse(dataJson).url);
      }
    },
    destroy: function (placementName) {
      delete sessionParams[placementName];
    }
  };
})();
