CREATE TABLE currentLevel(id INTEGER PRIMARY KEY, stage INTEGER, node INTEGER, days INTEGER, time INTEGER);
CREATE TABLE task(id INTEGER, stage INTEGER, node INTEGER, title TEXT, coin INTEGER, tool INTEGER, lasttime INTEGER, cptype INTEGER, needsportfeel INTEGER, lastsportfeel INTEGER, steps INTEGER, energy2weight INTEGER, stars INTEGER, continuousTime INTEGER, totalTime INTEGER, content TEXT, bmiType INTEGER, surveyid INTEGER, updatetime TEXT, canPass INTEGER, days INTEGER);
CREATE TABLE sceneTools(Id INTEGER PRIMARY KEY, Title TEXT, type INTEGER, price INTEGER, buyTime TEXT, buyType INTEGER DEFAULT 0, image TEXT, profile TEXT);
CREATE TABLE wenjuan_question(surveyid INTEGER, questionid INTEGER, qtitle TEXT, choicetype INTEGER, sex INTEGER, sValue TEXT);
CREATE TABLE wenjuan_option(surveyid INTEGER, questionid INTEGER, otitle TEXT, ovalue INTEGER, isCorrect INTEGER);
CREATE TABLE SportHeat(id INTEGER PRIMARY KEY, sportName TEXT, enery TEXT);
INSERT INTO currentLevel VALUES(1, 1, 1, 0, 0);
INSERT INTO sceneTools(Id, Title, type, price, image, profile) VALUES
(1, 'BMI计算器', 1, 0, 'sc_1', '由身高和体重算出体重指数BMI，看看体重是否合适。'),
(2, '基础代谢计算器', 1, 0, 'sc_2', '算出每天维持生命所需的最低热量。'),
(3, '减肥计划书', 1, 0, 'sc_3', '根据您的目标体重给出科学的减重进度。'),
(4, '运动注意事项', 2, 20, 'sc_4', '运动前后需要注意的事项。'),
(5, '热身运动', 2, 20, 'sc_5', '运动前的热身动作，避免运动损伤。'),
(6, '提前体验VIP', 4, 100, 'sc_6', '提前体验VIP的任务模式，使用期限1天。'),
(7, '腰臀比计算器', 1, 0, 'sc_7', '由腰围和臀围判断体型和健康风险。'),
(8, '运动提醒', 1, 0, 'sc_8', '设置运动、用餐、喝水和自定义提醒。'),
(9, '放松运动', 2, 20, 'sc_9', '运动后的放松动作，缓解肌肉酸痛。'),
(10, '颈部运动', 2, 20, 'sc_10', '缓解颈部疲劳的小动作。'),
(11, '代茶饮', 3, 30, 'sc_11', '适合您的减肥茶饮方。'),
(14, '三餐食谱', 3, 30, 'sc_14', '按热量搭配的一日三餐。'),
(15, '食物营养查询', 1, 0, 'sc_15', '查询常见食物的热量和营养成分。'),
(16, '手臂运动', 2, 20, 'sc_16', '紧致手臂的小动作。'),
(17, '站立放松', 2, 20, 'sc_17', '久坐之后的站立放松动作。'),
(18, '侧弯运动', 2, 20, 'sc_18', '锻炼腰侧肌肉的侧弯动作。'),
(19, '中医药膳', 3, 30, 'sc_19', '适合您体质的药膳食谱。'),
(20, '运动热量计算', 1, 0, 'sc_20', '算出各种运动消耗的热量。'),
(22, '中医体质测试', 4, 50, 'sc_22', '通过问卷了解您的中医体质。'),
(23, '赶走“大象腿”', 2, 50, 'sc_23', '瘦腿运动视频。'),
(24, '放飞“蝴蝶袖”', 2, 50, 'sc_24', '瘦手臂运动视频。'),
(25, '练出上围曲线', 2, 50, 'sc_25', '胸部塑形运动视频。'),
(26, '塑造紧致俏臀', 2, 50, 'sc_26', '提臀运动视频。'),
(27, '消灭“游泳圈”', 2, 50, 'sc_27', '瘦腰腹运动视频。'),
(28, '称量食物', 1, 0, 'sc_28', '用拳头和手掌估算食物的分量。');
INSERT INTO SportHeat VALUES
(1, '散步', '0.05'),
(2, '快走', '0.07'),
(3, '慢跑', '0.11'),
(4, '骑自行车', '0.07'),
(5, '游泳', '0.13'),
(6, '跳绳', '0.16'),
(7, '爬楼梯', '0.15'),
(8, '羽毛球', '0.09'),
(9, '篮球', '0.11'),
(10, '乒乓球', '0.07'),
(11, '瑜伽', '0.05'),
(12, '跳舞', '0.08'),
(13, '登山', '0.12'),
(14, '跳健身操', '0.09');
