console.log("game version 1");
