-- Sample database psy.db, made here. content/db/make-db.sh builds it and zips it as
-- content/www/db/psy.zip, which the splash and the language screen download (cdnUrl + "db/psy.zip",
-- one database for every language). The app opens it as <dataDir>/databases/psy.db.
--
-- FACT_TYPE: the groups of facts. The category list reads the rows with TYPE_ID 11
-- (MultiHandler.loadCategories) into SubCategory (categoryId, typeId, categoryName).
-- FACTS: the text quotes, read into NotificationItem: ID -> id, CATEGORY_ID -> typeId (a
-- FACT_TYPE.CATEGORY_ID, the MAIN_CATEGORY_ID of a list and the catId of a pushed text), DESCRIPTION
-- -> description, READ and FAVOURITE -> read and favourite ("0" or "1", updated by ID), NOTES ->
-- notes. Pushed texts are inserted here by id; their description is updated by id.

CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE FACT_TYPE (
    CATEGORY_ID INTEGER PRIMARY KEY,
    TYPE_ID INTEGER NOT NULL,
    CATEGORY_NAME TEXT NOT NULL
);

CREATE TABLE FACTS (
    ID INTEGER PRIMARY KEY,
    CATEGORY_ID INTEGER NOT NULL,
    DESCRIPTION TEXT NOT NULL,
    READ TEXT NOT NULL DEFAULT '0',
    FAVOURITE TEXT NOT NULL DEFAULT '0',
    NOTES TEXT NOT NULL DEFAULT ''
);

INSERT INTO FACT_TYPE (CATEGORY_ID, TYPE_ID, CATEGORY_NAME) VALUES
    (1, 11, 'Behaviour'),
    (21, 11, 'Memory'),
    (23, 11, 'Sleep and Dreams'),
    (24, 11, 'Emotions'),
    (30, 11, 'Relationships'),
    (6, 12, 'General');

INSERT INTO FACTS (ID, CATEGORY_ID, DESCRIPTION, READ, FAVOURITE) VALUES
    (1, 1, 'People tend to copy the posture of someone they like during a conversation.', '1', '1'),
    (2, 1, 'A habit is easier to keep when it is tied to something you already do every day.', '0', '0'),
    (3, 1, 'Being watched by others often makes simple tasks go faster and hard tasks go slower.', '0', '0'),
    (4, 21, 'Memories are rebuilt each time they are recalled, so they can change a little every time.', '1', '0'),
    (5, 21, 'Writing something down by hand helps many people remember it better than typing it.', '0', '1'),
    (6, 21, 'Short breaks between study sessions help the brain keep what was learned.', '0', '0'),
    (7, 23, 'Most people forget the greater part of a dream within minutes of waking up.', '0', '0'),
    (8, 23, 'A regular bedtime helps the body know when to start feeling sleepy.', '0', '0'),
    (9, 23, 'A short nap in the early afternoon can lift attention for the rest of the day.', '0', '0'),
    (10, 24, 'Naming a feeling out loud can make it feel less strong.', '0', '1'),
    (11, 24, 'Laughter spreads: people laugh more easily when others around them laugh.', '0', '0'),
    (12, 24, 'Gratitude written down at the end of the day can improve mood over time.', '0', '0'),
    (13, 30, 'Shared new experiences can bring two people closer together.', '0', '0'),
    (14, 30, 'People often remember how someone made them feel more than what was said.', '0', '0'),
    (15, 30, 'Small kind gestures repeated often matter more than rare grand ones.', '0', '0'),
    (16, 6, 'The mind wanders for a large share of waking time.', '0', '0'),
    (17, 6, 'Choosing between too many options can make people less happy with their choice.', '0', '0');
