-- Store of the server replacement (ServeurApp): the app's users, events, participations and comments.
CREATE TABLE users (
  id_user INT AUTO_INCREMENT PRIMARY KEY,
  pseudo VARCHAR(255) NOT NULL UNIQUE,
  mdp VARCHAR(255) NOT NULL,
  nom VARCHAR(255),
  prenom VARCHAR(255),
  email VARCHAR(255),
  date_naissance VARCHAR(10),
  id_terminal VARCHAR(255) DEFAULT '' NOT NULL,
  notif CHAR(1) DEFAULT '1' NOT NULL,
  notif_demande_participation CHAR(1) DEFAULT '1' NOT NULL,
  notif_traitement_participation CHAR(1) DEFAULT '1' NOT NULL,
  notif_commentaire CHAR(1) DEFAULT '1' NOT NULL
);

-- date is yyyy-MM-dd; public is '1' or '0'
CREATE TABLE events (
  id_evenement INT AUTO_INCREMENT PRIMARY KEY,
  id_user INT NOT NULL,
  nom VARCHAR(255) NOT NULL,
  description VARCHAR(2000),
  date VARCHAR(10) NOT NULL,
  latitude DOUBLE NOT NULL,
  longitude DOUBLE NOT NULL,
  public CHAR(1) DEFAULT '0' NOT NULL
);

-- etat is 'en attente' or 'ok'
CREATE TABLE participants (
  id_participant INT AUTO_INCREMENT PRIMARY KEY,
  id_evenement INT NOT NULL,
  id_user INT NOT NULL,
  etat VARCHAR(20) NOT NULL
);

-- date is yyyy-MM-dd HH:mm
CREATE TABLE comments (
  id_com INT AUTO_INCREMENT PRIMARY KEY,
  id_evenement INT NOT NULL,
  id_user INT NOT NULL,
  texte VARCHAR(2000) NOT NULL,
  date VARCHAR(16) NOT NULL
);
