CREATE DATABASE IF NOT EXISTS mtc_project CHARACTER SET utf8mb4;
USE mtc_project;

CREATE TABLE IF NOT EXISTS item (
	id INT AUTO_INCREMENT PRIMARY KEY,
	cat_id INT,
	type INT,
	question TEXT,
	refer VARCHAR(255),
	author_id INT,
	topic_id INT,
	subject_id INT
);

CREATE TABLE IF NOT EXISTS choice (
	id INT AUTO_INCREMENT PRIMARY KEY,
	`order` INT,
	item_id INT,
	content TEXT
);

CREATE TABLE IF NOT EXISTS answer (
	item_id INT,
	choice_id INT
);

CREATE TABLE IF NOT EXISTS item_param (
	a DOUBLE,
	b DOUBLE,
	time DOUBLE,
	item_id INT
);
