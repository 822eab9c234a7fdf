var helpTips = [];
