-- The catalog the stand-in server zips as "library<N>". Rules the app's queries rely on:
-- the album with ZRANK 0 is the banner (the album list skips it); featured tones have ZRANK 0;
-- every category has ZRANK = Z_PK - 1 (its name is looked up that way) and the one with ZRANK 0 is
-- hidden. ZLENGTH is in seconds, ZRELEASED is a date "YYYY-MM-DD".
CREATE TABLE ZLIBALBUM (Z_PK INTEGER PRIMARY KEY, ZRANK INTEGER, ZNAME VARCHAR, ZAUTHOR VARCHAR,
  ZBANNER VARCHAR, ZCOVER_SMALL VARCHAR, ZCOVER_BIG VARCHAR, ZRELEASED VARCHAR);
CREATE TABLE ZLIBTRACK (Z_PK INTEGER PRIMARY KEY, ZTITLE VARCHAR, ZAUTHOR VARCHAR, ZURL VARCHAR, ZLENGTH FLOAT);
CREATE TABLE Z_1TRACKS (Z_1ALBUMS INTEGER, Z_4TRACKS INTEGER, PRIMARY KEY (Z_1ALBUMS, Z_4TRACKS));
CREATE TABLE ZLIBTONE (Z_PK INTEGER PRIMARY KEY, ZRANK INTEGER, ZTITLE VARCHAR, ZAUTHOR VARCHAR, ZURL VARCHAR, ZLENGTH FLOAT);
CREATE TABLE ZLIBTONECATEGORY (Z_PK INTEGER PRIMARY KEY, ZRANK INTEGER, ZNAME VARCHAR);
CREATE TABLE Z_2CATEGORIES (Z_2TONES INTEGER, Z_3CATEGORIES INTEGER, PRIMARY KEY (Z_2TONES, Z_3CATEGORIES));

INSERT INTO ZLIBALBUM VALUES
  (1, 0, 'Summer Hits', 'Various Artists', 'http://localhost:8931/files/banner.png',
   'http://localhost:8931/files/red.png', 'http://localhost:8931/files/red.png', '2012-05-01'),
  (2, 1, 'Green Tones', 'The Sines', 'http://localhost:8931/files/banner.png',
   'http://localhost:8931/files/green.png', 'http://localhost:8931/files/green.png', '2012-03-15'),
  (3, 2, 'Blue Beeps', 'Square Band', 'http://localhost:8931/files/banner.png',
   'http://localhost:8931/files/blue.png', 'http://localhost:8931/files/blue.png', '2011-11-20');

INSERT INTO ZLIBTRACK VALUES
  (1, 'Sunrise', 'Various Artists', 'http://localhost:8931/files/tone_a.mp3', 3.0),
  (2, 'Sunset', 'Various Artists', 'http://localhost:8931/files/tone_b.mp3', 3.0),
  (3, 'Low Sine', 'The Sines', 'http://localhost:8931/files/tone_a.mp3', 3.0),
  (4, 'High Sine', 'The Sines', 'http://localhost:8931/files/tone_c.mp3', 3.0),
  (5, 'Beep One', 'Square Band', 'http://localhost:8931/files/tone_b.mp3', 3.0),
  (6, 'Beep Two', 'Square Band', 'http://localhost:8931/files/tone_c.mp3', 3.0);
INSERT INTO Z_1TRACKS VALUES (1, 1), (1, 2), (2, 3), (2, 4), (3, 5), (3, 6);

INSERT INTO ZLIBTONE VALUES
  (1, 0, 'Morning Bell', 'The Sines', 'http://localhost:8931/files/tone_a.mp3', 3.0),
  (2, 0, 'Alert', 'Square Band', 'http://localhost:8931/files/tone_c.mp3', 3.0),
  (3, 1, 'Soft Ring', 'The Sines', 'http://localhost:8931/files/tone_b.mp3', 3.0),
  (4, 2, 'Double Beep', 'Square Band', 'http://localhost:8931/files/tone_c.mp3', 3.0);

INSERT INTO ZLIBTONECATEGORY VALUES (1, 0, 'Hidden'), (2, 1, 'Classic'), (3, 2, 'Alarms');
INSERT INTO Z_2CATEGORIES VALUES (1, 1), (1, 2), (3, 2), (2, 3), (4, 3);
